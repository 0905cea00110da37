package com.evrivo.langenscheidt.base_03fa.german_english.translation;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Arabic letters in their joined glyph forms (shape) and back to the plain letters (reshape).
 */
public class ArabicGlyphUtils {

	public static boolean isArabic(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '\u0600' && c <= '\u06FF' || c >= '\u0750' && c <= '\u077F'
					|| c >= '\uFB50' && c <= '\uFDFF' || c >= '\uFE70' && c <= '\uFEFC')
				return true;
		}
		return false;
	}

	/** The Arabic vowel signs and other marks that stay inside a word. */
	public static boolean isArabicMark(char c) {
		return c >= '\u064B' && c <= '\u065F' || c == '\u0670' || c >= '\u06D6' && c <= '\u06ED';
	}

	public static String shape(String text) {
		return isArabic(text) ? apply(text, ArabicShaping.LETTERS_SHAPE) : text;
	}

	public static String reshape(String text) {
		return apply(text, ArabicShaping.LETTERS_UNSHAPE);
	}

	private static String apply(String text, int letters) {
		try {
			return new ArabicShaping(letters | ArabicShaping.TEXT_DIRECTION_LOGICAL).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
