package com.evrivo.sync;

import com.evrivo.langenscheidt.base_03fa.german_english.Language;

public interface IWordSync {
	

	public String getWord();
	public long getTimeSeconds();
	public String getFromLanguage();
	public String getToLanguage();
	public String getBaseId();

	/** The languages travel as four-letter codes; these give their English names. */
	default String getFromLanguageName() {
		return Language.fromFourLetterCode(getFromLanguage()).getEnglishName();
	}

	default String getToLanguageName() {
		return Language.fromFourLetterCode(getToLanguage()).getEnglishName();
	}
	
}
