package com.evrivo.langenscheidt.base_03fa.german_english;

/** Shows the soft keyboard for LookupCard's search field once the screen is up. */
final class DelayedFocusRunnable implements Runnable {
	final LookupCard card;

	DelayedFocusRunnable(LookupCard card) {
		this.card = card;
	}

	@Override
	public void run() {
		card.keyboard.showKeyboard(card.searchField);
	}
}
