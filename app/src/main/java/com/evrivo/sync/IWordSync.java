package com.evrivo.sync;

import com.evrivo.langenscheidt.base_03fa.german_english.Language;

public interface IWordSync {
	

	public String getWord2();
	public long getTime();
	public String getFromLanguage();
	public String getToLanguage();
	public String getBaseId();

	/** The names Favorites and HistoryComparator call: the word, its time in seconds, its base id. */
	default String getWord() {
		return getWord2();
	}

	default long getTimeSeconds() {
		return getTime();
	}

	default long getTimestamp() {
		return getTime();
	}

	default String getLanguageCode() {
		return getBaseId();
	}

	/** The languages travel as four-letter codes; these give their English names. */
	default String getFromLanguageName() {
		return Language.fromFourLetterCode(getFromLanguage()).getEnglishName();
	}

	default String getToLanguageName() {
		return Language.fromFourLetterCode(getToLanguage()).getEnglishName();
	}
	
}
