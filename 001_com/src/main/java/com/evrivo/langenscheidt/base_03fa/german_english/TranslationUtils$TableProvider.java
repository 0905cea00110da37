package com.evrivo.langenscheidt.base_03fa.german_english;

import java.util.ArrayList;

/**
 * The tables of the article shown: each gets a reference for its "table:" link.
 */
public class TranslationUtils$TableProvider {
	private final ArrayList<TranslationUtils$Table> tables = new ArrayList<TranslationUtils$Table>();
	private TranslationUtils$Table current;
	public boolean skipClose;

	public TranslationUtils$TableProvider() {
	}

	public final String register(TranslationUtils$Table table) {
		tables.add(table);
		current = table;
		return String.valueOf(tables.size() - 1);
	}

	public final TranslationUtils$Table getTable(String ref) {
		return tables.get(Integer.parseInt(ref));
	}

	public final void setCurrentTable(TranslationUtils$Table table) {
		current = table;
	}

	public final TranslationUtils$Table getCurrent() {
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
