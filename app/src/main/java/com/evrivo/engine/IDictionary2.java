package com.evrivo.engine;

public interface IDictionary2 extends IDictionary {
	int strWCMP(char[] first, char[] second);

	boolean hasSearchIndex();

	int testStringForLanguage(char[] text, int tableNo);

	int getFilterState();

	void setFilterState(int state);

	boolean doFilter(char[] text);

	void saveFilterState();

	void restoreFilterState();
}
