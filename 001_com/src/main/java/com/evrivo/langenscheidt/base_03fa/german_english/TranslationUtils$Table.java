package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationStyledBlock;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * A table of an article: its first and last tag blocks, the cell borders (column offsets in
 * percent) met in its rows, and the row spans still open per column.
 */
public class TranslationUtils$Table {
	private TranslationStyledBlock start;
	private TranslationStyledBlock end;
	public int column;
	final TreeSet<Integer> borders = new TreeSet<Integer>();
	private final HashMap<Integer, Integer> rowSpans = new HashMap<Integer, Integer>();

	public TranslationUtils$Table(TranslationStyledBlock start) {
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
