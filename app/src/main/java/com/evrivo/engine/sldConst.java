package com.evrivo.engine;

import com.evrivo.langenscheidt.base_03fa.german_english.Language;

public class sldConst {
	// Packs a four-letter language code ('e','n','g','l') the way LANG resources and headers store it.
	public static int getLanguageCode(char c1, char c2, char c3, char c4) {
		return (c1 & 0xff) << 24 | (c2 & 0xff) << 16 | (c3 & 0xff) << 8 | (c4 & 0xff);
	}

	public static String getLanguageNameByDefault(int languageCode) {
		return Language.fromPackedCode(languageCode).getEnglishName();
	}
}
