package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.ArabicGlyphUtils;

import java.io.ByteArrayOutputStream;

/**
 * Character classes and small helpers of the article renderer.
 */
public class TranslationUtils {

	/** A bitmap as base64 PNG for a data: URI. */
	public static String encodeBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		return encodeBase64(bitmap);
	}

	/** The pronunciation icon shown at the top of an article. */
	public static Bitmap loadSoundIcon(Resources resources) {
		return BitmapFactory.decodeResource(resources, R.drawable.sound_icon);
	}

	/** Characters between words: spaces, punctuation, symbols. */
	public static boolean isSeparator(char c) {
		return !Character.isLetterOrDigit(c) && !isCombiningChar(c) && c != '\uFEFF';
	}

	/** Characters of a text run that belong to no word; a hyphen or an apostrophe stays in its word. */
	public static boolean isNeutralChar(char c) {
		return isSeparator(c) && c != '-' && c != '\'' && c != '\u2019';
	}

	/** In a phonetic run only spaces and the brackets around the transcription are neutral. */
	public static boolean isNeutralPhoneticChar(char c) {
		return Character.isWhitespace(c) || "[]/(),;".indexOf(c) >= 0;
	}

	public static boolean isCombiningChar(char c) {
		int type = Character.getType(c);
		return type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK
				|| type == Character.ENCLOSING_MARK;
	}

	/** True when the zero-terminated text holds no character of strong direction. */
	public static boolean isDirectionWeak(char[] text) {
		for (int i = 0; i < text.length && text[i] != 0; i++) {
			byte d = Character.getDirectionality(text[i]);
			if (d == Character.DIRECTIONALITY_LEFT_TO_RIGHT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT
					|| d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
				return false;
		}
		return true;
	}

	/** True when the first character of strong direction is right-to-left. */
	public static boolean isRtlText(String text) {
		for (int i = 0; i < text.length(); i++) {
			byte d = Character.getDirectionality(text.charAt(i));
			if (d == Character.DIRECTIONALITY_LEFT_TO_RIGHT)
				return false;
			if (d == Character.DIRECTIONALITY_RIGHT_TO_LEFT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
				return true;
		}
		return false;
	}

	/** Languages written right to left, which the lists and the articles lay out apart. */
	public static boolean isSpecialScript(Language language) {
		return language == Language.Arabic || language == Language.Hebrew;
	}

	/** Typed input as the word list holds it: Arabic presentation forms go back to the plain letters. */
	public static String normalizeInput(String input, Language language) {
		return language == Language.Arabic && ArabicGlyphUtils.isArabic(input) ? ArabicGlyphUtils.reshape(input) : input;
	}
}
