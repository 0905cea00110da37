package com.evrivo.engine;

public interface IDictionaryInfo {
	int getDictID();

	int getLanguageCode();

	int getNumberOfWords();

	int getPairLanguageCode();

	String getText(int languageCode, int textCode);
}
