/*
 * Holds a source and target Language pair. It can be built from two packed codes, parsed from a
 * direction string or produced by swapping the pair. It renders the pair as code, tag, label or
 * name joined by "-". Equality and hashing both depend on the two languages, with the hash taken
 * from the ISO tag.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

public final class Direction {
	private Language from;
	private Language to;

	public Direction(int fromIdx, int toIdx) {
		this.from = Language.fromPackedCode(fromIdx);
		this.to = Language.fromPackedCode(toIdx);
	}

	private Direction(Language from, Language to) {
		this.from = from;
		this.to = to;
	}

	/**
	 * Accepted lengths: 5, as "de-en" with ISO codes at 0–2 and 3–5; 8, as two four-letter codes
	 * back to back; 9, as two four-letter codes with one separator at index 4. Any other length
	 * leaves both languages null.
	 */
	public Direction(String direction) {
		if(direction.length() == 5) {
			this.from = Language.fromIsoCode(direction.substring(0, 2));
			this.to = Language.fromIsoCode(direction.substring(3, 5));
		} else if(direction.length() == 8) {
			this.from = Language.fromFourLetterCode(direction.substring(0, 4));
			this.to = Language.fromFourLetterCode(direction.substring(4, 8));
		} else if(direction.length() == 9) {
			this.from = Language.fromFourLetterCode(direction.substring(0, 4));
			this.to = Language.fromFourLetterCode(direction.substring(5, 9));
		}
	}

	public final String toCode() {
		return this.from.getDisplayCode() + "-" + this.to.getDisplayCode();
	}

	public final String toTag() {
		return this.from.getIsoCode() + "-" + this.to.getIsoCode();
	}

	public final String toLabel() {
		return this.from.getFourLetterCode() + "-" + this.to.getFourLetterCode();
	}

	public final String toName() {
		return this.from.getEnglishName() + "-" + this.to.getEnglishName();
	}

	public final Direction reverse() {
		return new Direction(this.to, this.from);
	}

	@Override
	public final boolean equals(Object other) {
		boolean result = false;
		if(other instanceof Direction) {
			Direction direction = (Direction)other;
			// Languages are compared by reference, so two directions are equal only when they hold
			// the same Language values in the same order.
			if(direction.from == this.from && direction.to == this.to) {
				result = true;
			}
		}

		return result;
	}

	public final Language getFrom() {
		return this.from;
	}

	public final Language getTo() {
		return this.to;
	}

	public final Language getSourceLanguage() {
		return getFrom();
	}

	public final Language getFromLanguage() {
		return getFrom();
	}

	public final Language getTargetLanguage() {
		return getTo();
	}

	public final Language getToLanguage() {
		return getTo();
	}

	public final String getLabel() {
		return toLabel();
	}

	public final String getName() {
		return toName();
	}

	@Override
	public final int hashCode() {
		// Built from the ISO tag, so equal directions, which share both languages, always give the
		// same hash.
		return this.toTag().hashCode();
	}

	@Override
	public final String toString() {
		return this.toLabel();
	}
}
