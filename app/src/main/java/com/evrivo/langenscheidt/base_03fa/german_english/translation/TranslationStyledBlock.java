/*
 * Holds one run of dictionary text from an engine tree node, together with its style, type and
 * language, and renders the style as CSS-like text. The text constructors classify the block by
 * its language value, copy metadata verbatim and normalize other text. Style takes a snapshot of
 * the node's bold, italic, underline, size, color, level and link type, so that blocks can be
 * compared with hasSameStyle. The next and prev fields are left for a container to link.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation;

import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTree;
import android.graphics.Color;
import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;

public class TranslationStyledBlock { 
	public char chars[];
	public int count;
	public Style style;
	public int language;
	public StyledBlockType type;
	public boolean phrase;
	public boolean header;
	
	public TranslationStyledBlock next, prev;
	public boolean hidden = false;
	public boolean flagged;
	public boolean merged = false;
	public boolean significant, searchable, urlLink, rtl, rtlCompatible;
	
	/**
	 * Creates a zero-filled array of theLength chars, with count equal to that length.
	 */
	public TranslationStyledBlock(int theLength) {
		chars = new char[theLength];
		count = theLength;
	}
	
	/**
	 * Copies the tail from offset onward, so a 10-char block split at 3 yields 7 chars. The Style
	 * object is shared, not copied, and flags such as header or phrase keep their default values.
	 */
	public TranslationStyledBlock(TranslationStyledBlock anotherBlock, int offset) {
		this(anotherBlock.count - offset);
		System.arraycopy(anotherBlock.chars, offset, chars, 0, count);
		style = anotherBlock.style;
		type = anotherBlock.type;
		language = anotherBlock.language;
	}

	public TranslationStyledBlock(char[] text, sldTree tree) {
		this(text, tree, tree.getLanguage());
	}

	public TranslationStyledBlock(char[] text, sldTree tree, int fixedLanguage) {
		style = new Style(tree);
		language = fixedLanguage;
		// A language value of 2 makes a phonetic block, 3 a metadata block, and any other value a
		// plain text block.
		switch (language) {
		case 2:
			type = StyledBlockType.BlockTypePhonetic;
			break;
		case 3:
			type = StyledBlockType.BlockTypeMetaData;
			break;
		default:
			type = StyledBlockType.BlockTypeText;
			break;
		}
		if (type != StyledBlockType.BlockTypeMetaData) {
			chars = normalize(text);
		} else {
			// metadata is copied as is
			int textLength = sldStr.strWLen(text);
			chars = new char[textLength];
			System.arraycopy(text, 0, chars, 0, textLength);
		}
		// count is measured again with sldStr.strWLen on the stored chars, because normalize drops
		// tabs without shrinking its array; count can therefore be smaller than chars.length.
		count = sldStr.strWLen(chars);
	}
	
	// For example, "Test\t\t\t\t\t\u032cTest test\u200dtest\u2060"
	// transforms to: "Test\u032ETest test\uFEFFtest\uFEFF".
	private static char[] normalize(char[] text) {
		// dest keeps the input's length, so each dropped tab leaves one '\0' slot at the end.
		int count = 0;

		int textLength = sldStr.strWLen(text);
		char[] dest = new char[textLength];
		for (int i = 0; i < textLength; i++) {
			char c = text[i];
			switch (c) {
			case 0x0009:
				continue;

			case 0x200D:
			case 0x2060:
				dest[count++] = 0xFEFF;
				break;

			case 0x032C:
				dest[count++] = 0x032E;
				break;

			default:
				dest[count++] = c;
			}
		}
		return dest;
	}
	
	public final String getText()
	{
		return new String(chars, 0, count);
	}

	/**
	 * Blocks match when their type, header, phrase and all Style fields agree; language, text and
	 * the other flags are not compared.
	 */
	public final boolean hasSameStyle(TranslationStyledBlock anotherBlock) {
		return type == anotherBlock.type && style.equals(anotherBlock.style)
		    && header == anotherBlock.header && phrase == anotherBlock.phrase;
	}

	public enum StyledBlockType { 
		BlockTypeText,
		BlockTypePhonetic,
		BlockTypeMetaData,
		BlockTypeMorphoNoPressed,
	}

	public static class Style {
		/**
		 * flags is a bit set of F_BOLD and F_ITALIC, so bold and italic together give 3.
		 */
		int flags;
		boolean underline;
		int fontSize;
		int color;
		int level;
		int linkType;

		public Style(sldTree tree) {
			if (tree.isBold())
				flags |= F_BOLD;
			if (tree.isItalic())
				flags |= F_ITALIC;

			underline = tree.isUnderline();
			fontSize = tree.getFontSize();
			color = tree.getColor();
			level = tree.getLevel();
			linkType = tree.getLinkType();
		}

		public Style(Style another) {
			this.fontSize = another.fontSize;
			this.underline = another.underline;
			this.flags = another.flags;
			this.color = another.color;
			this.level = another.level;
			this.linkType = another.linkType;
		}

		public final int getFlags() {
			return flags;
		}

		public final boolean isUnderline() {
			return underline;
		}

		public final int getFontSize() {
			return fontSize;
		}

		public final int getColor() {
			return color;
		}

		public final int getLevel() {
			return level;
		}

		public final int getFontStyle() { return getFlags(); }
		public final int getTextStyle() { return getFlags(); }
		public final int getSizeMode() { return getFontSize(); }
		public final int getSize() { return getFontSize(); }
		public final int getScriptMode() { return getLevel(); }
		public final int getVerticalAlign() { return getLevel(); }
		public final boolean isUnderlined() { return isUnderline(); }

		/**
		 * equals and hashCode cover the same six fields, so equal styles produce equal hashes.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Style other = (Style) obj;
			if (color != other.color)
				return false;
			if (this.fontSize != other.fontSize)
				return false;
			if (flags != other.flags)
				return false;
			if (level != other.level)
				return false;
			if (linkType != other.linkType)
				return false;
			if (this.underline != other.underline)
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			int result = 1;
			result = 31 * result + this.color;
			result = 31 * result + this.fontSize;
			result = 31 * result + flags;
			result = 31 * result + level;
			result = 31 * result + linkType;
			result = 31 * result + (this.underline ? 1231 : 1237);
			return result;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// toHex pads each color channel to two hex digits: red 10, green 255 and blue 0 give
			// "#0aff00".
			sb.append("{\n").append("\tcolor:#").append(toHex(Color.red(color)))
					.append(toHex(Color.green(color))).append(toHex(Color.blue(color)))
					.append(";");
			if ((flags & F_BOLD) != 0)
				sb.append("\tfont-weight: bold;\n");

			if ((flags & F_ITALIC) != 0)
				sb.append("\tfont-style: italic;\n");

			int baseFontSize = ClientState.getFontSize();
			// The size is written as a percentage of ClientState's base font size. Code 1 scales
			// by 1.3 and code 2 by 0.75, truncated, so a base of 100 gives 130 and 75; code 0
			// keeps the base.
			switch (fontSize) {
			case 1:
				final double BIG_MULTIPLIER = 1.3;
				sb.append("\tfont-size: ").append((int) (baseFontSize * BIG_MULTIPLIER));
				break;
			case 2:
				final double SMALL_MULTIPLIER = 0.75;
				sb.append("\tfont-size: ").append((int) (baseFontSize * SMALL_MULTIPLIER));
				break;
			case 0:
				sb.append("\tfont-size: ").append(baseFontSize);
				break;
			}

			sb.append("%;\n");

			switch (level) {
			case 1:
				sb.append("\tvertical-align: sub;\n");
				break;
			case 2:
				sb.append("\tvertical-align: super;\n");
				break;
			}

			// Underline is left out for superscript text (level 2).
			if (underline && level != 2)
				sb.append("\ttext-decoration: underline;\n");

			sb.append("}");

			return sb.toString();
		}

		private static String toHex(int i) {
			String result = Integer.toHexString(i);
			return (result.length() < 2) ? "0" + result : result;
		}

		public static final int F_BOLD = 1;
		public static final int F_ITALIC = 2;
	}
}
