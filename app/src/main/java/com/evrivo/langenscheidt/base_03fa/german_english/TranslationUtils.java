package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.ArabicGlyphUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationStyledBlock;
import java.util.HashMap;
import java.util.TreeSet;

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

	/**
	 * The tables of the article shown: each gets a reference for its "table:" link.
	 */
	public static class TableProvider {
		private final ArrayList<Table> tables = new ArrayList<Table>();
		private Table current;
		public boolean skipClose;

		public TableProvider() {
		}

		public final String register(Table table) {
			tables.add(table);
			current = table;
			return String.valueOf(tables.size() - 1);
		}

		public final Table getTable(String ref) {
			return tables.get(Integer.parseInt(ref));
		}

		public final void setCurrentTable(Table table) {
			current = table;
		}

		public final Table getCurrent() {
			return current;
		}

		/** The grid columns a cell covers: the cell borders after the current column up to offset. */
		public final int getColSpan(int offset) {
			int span = current.borders.subSet(current.column, false, offset, true).size();
			current.column = offset;
			return span;
		}

		public final void clear() {
			tables.clear();
			current = null;
			skipClose = false;
		}
	}

	/**
	 * A table of an article: its first and last tag blocks, the cell borders (column offsets in
	 * percent) met in its rows, and the row spans still open per column.
	 */
	public static class Table {
		private TranslationStyledBlock start;
		private TranslationStyledBlock end;
		public int column;
		final TreeSet<Integer> borders = new TreeSet<Integer>();
		private final HashMap<Integer, Integer> rowSpans = new HashMap<Integer, Integer>();

		public Table(TranslationStyledBlock start) {
			this.start = start;
		}

		public final void setBlock(TranslationStyledBlock end) {
			this.end = end;
		}

		public final TranslationStyledBlock getStart() {
			return start;
		}

		public final TranslationStyledBlock getEnd() {
			return end;
		}

		public final int getRowSpan(int offset) {
			Integer rows = rowSpans.get(offset);
			return rows == null ? 0 : rows.intValue();
		}

		public final void setRowSpan(int offset, int rows) {
			rowSpans.put(offset, rows);
		}

		public final void addCell(int offset) {
			borders.add(offset);
		}
	}
}
