/*
 * Lists dictionary languages. Each one has an English name, a four-letter code, an ISO code, a
 * native name and a key-layout string, where some native names are empty and some layouts are
 * null. The constructor packs the four-letter code into an int, and KeyboardManager looks that int
 * up again through fromPackedCode. Every from* lookup is a linear scan over values() that falls
 * back to English when nothing matches, so a caller cannot tell an unknown code from a real
 * English match. getKeyboardType maps each language to one of four IME layout names.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

public enum Language {
	/**
	 * Constructor arguments in order: English name, four-letter code, ISO code, native name,
	 * key-layout string.
	 */
	English("English", "engl", "en", "English", ".,-|abc|def|ghi|jkl|mno|pqrs|tuv|wxyz"),
	German("German", "germ", "de", "Deutsch", ".-*?|abc\u00e4|def|ghi|jkl|mno\u00f6|pqrs\u00df|tuv\u00fc|wxyz"),
	French("French", "fren", "fr", "Fran\u00e7ais", ".-*?|abc\u00e0\u00e2\u00e6|def\u00e8\u00e9\u00ea\u00eb|ghi\u00ee \u00ef|jkl|mno\u00f1\u00f4\u0153|pqrs|tuv\u00f9\u00fb\u00fc|wxyz\u00ff\u00e7"),
	Spanish("Spanish", "span", "es", "Espa\u00f1ol", ".-*?|abc\u00e1|def\u00e9|ghi\u00ed|jkl|mno\u00f1\u00f3|pqrs|tuv\u00fa\u00fc|wxyz"),
	Russian("Russian", "russ", "ru", "\u0420\u0443\u0441\u0441\u043A\u0438\u0439", ".-*?|\u0430\u0431\u0432\u0433|\u0434\u0435\u0436\u0437|\u0438\u0439\u043A\u043B|\u043C\u043D\u043E\u043F|\u0440\u0441\u0442\u0443|\u0444\u0445\u0446\u0447|\u0448\u0449\u044A\u044B|\u044C\u044D\u044E\u044F"),
	Italian("Italian", "ital", "it", "Italiano", ".-*?|abc\u00e0|def\u00e8\u00e9|ghi\u00ec\u00ed\u00ef|jkl|mno\u00f2\u00f3|pqrs|tuv\u00f9\u00fa|wxyz"),
	Dutch("Dutch", "dutc", "nl", "", ".-*?|abc\u00e0\u00e1\u00e2\u00e4|def\u00e8\u00e9\u00ea\u00eb|ghi\u00ec\u00ed\u00ef\u00ee|jkl\u00f2\u00f3\u00f4\u00f6|mno|pqrs|tuv\u00f9\u00fa\u00fb\u00fc|wxyz"), 
	Japanese("Japanese", "japa", "ja", "", null),
	Croatian("Croatian", "croa", "hr", "", ".-*?|abc\u010D\u0107|def\u0111|ghi|jkl|mno|pqrs\u0161|tuv|wxyz\u017E"), 
	Czech("Czech", "czec", "cs", "Cestina", ".-*?|abc\u00E1\u010D|def\u010F\u00E9\u011B|ghi\u00ED|jkl|mno\u0148\u00F3|pqrs\u0159\u0161|tuv\u0165\u00FA\u016F|wxyz\u00FD\u017E"),
	Estonian("Estonian", "esto", "et", "", ".-*?|abc\u00E4|def|ghi|jkl|mno\u00F5\u00F6|pqrs\u0161|tuv\u00FC|wxyz\u017E"),
	Greek("Greek", "gree", "el", "", ".-*?|\u03B1\u03B2\u03B3|\u03B4\u03B5\u03B6|\u03B7\u03B8\u03B9|\u03BA\u03BB\u03BC|\u03BD\u03BE\u03BF|\u03C0\u03C1\u03C3\u03C2|\u03C4\u03C5\u03C6|\u03C7\u03C8\u03C9"), 
	Hungarian("Hungarian", "hung", "hu", "", ".-*?|abc\u00E1|def\u00E9|ghi\u00ED|jkl|mno\u00F3\u00F6\u0151|pqrs|tuv\u00FA\u00FC\u0171|wxyz"),
	Latin("Latin", "lati", "la", "", ".,-|abc|def|ghi|jkl|mno|pqrs|tuv|wxyz"), 
	Lithuanian("Lithuanian", "lith", "lt", "", ".-*?|abc\u0105\u00E7|def\u0119\u0117|ghi\u012F|jkl|mno|pqrs\u0161|tuv\u0173\u016B|wxyz\u017E"), 
	Polish("Polish", "poli", "pl", "Polski", ".-*?|aabcc|deef|ghi|jkll|mnnoo|pqrss|tuv|wxyzzz"),
	Portuguese("Portuguese", "port", "pt", "", ".-*?|abc\u00E0\u00E1\u00E2\u00E3\u00E7|def\u00E9\u00EA|ghi\u00ED|jkl|mno\u00F3\u00F4\u00F5|pqrs|tuv\u00FA\u00FC|wxyz"), 
	Romanian("Romanian", "roma", "ro", "", ".-*?|abc\u0103\u00E2|def|ghi\u00EE|jkl|mno|pqrs\u015F\u0163|tuv|wxyz"), 
	Serbian("Serbian", "serb", "sr", "", null), 
	Slovenian("Slovenian", "slvn", "sl", "", ".-*?|abc\u0107\u010D|def\u0111|ghi|jkl|mno|pqrs\u0161|tuv|wxyz\u017E"), 
	Swedish("Swedish", "swed", "sv", "", ".-*?|abc\u00E4\u00E5|def|ghi|jkl|mno\u00F6|pqrs|tuv|wxyz"), 
	Turkish("Turkish", "turk", "tr", "", ".-*?|abcc|def|gghi|jkl|mnoo|pqrss|tuuv|wxyz"),
	Ukrainian("Ukrainian", "ukra", "uk", "", ".-*?|\u0430\u0431\u0432\u0433\u0491|\u0434\u0435\u0454\u0436|\u0437\u0438\u0456\u0457|\u0439\u043A\u043B\u043C|\u043D\u043E\u043F\u0440|\u0441\u0442\u0443\u0444|\u0445\u0446\u0447\u0448|\u0449\u044E\u044F\u044C"), 
	Bulgarian("Bulgarian", "bulg", "bg", "", ".-*?|\u0430\u0431\u0432\u0433|\u0434\u0435\u0436\u0437|\u0438\u0439\u043A\u043B|\u043C\u043D\u043E\u043F|\u0440\u0441\u0442\u0443|\u0444\u0445\u0446\u0447|\u0448\u0449\u044A\u044B|\u044C\u044D\u044E\u044F"), 
	Danish("Danish", "dani", "da", "", ".-*?|abc\u00E5\u00E6|def|ghi|jkl|mno\u00F8|pqrs|tuv|wxyz"), 
	Norwegian("Norwegian", "norw", "no", "", null), 
	Catalan("Catalan", "ctln", "ca", "", ".-*?|abc\u00E1|def\u00E9|ghi\u00ED|jkl|mno\u00F1\u00F3|pqrs|tuv\u00FA\u00FC|wxyz"),
	Hebrew("Hebrew", "hebr", "he", "", ".-*?|\u05D3\u05D4\u05D5|\u05D0\u05D1\u05D2|\u05DE\u05E0\u05DD\u05DF|\u05D9\u05DB\u05DC\u05DA|\u05D6\u05D7\u05D8|\u05E8\u05E9\u05EA|\u05E6\u05E7\u05E5|\u05E1\u05E2\u05E4\u05E3"),
	Arabic("Arabic", "arab", "ar", "", ".-*?|\u062B\u0629\u062A\u0628|\u0621\u0626\u0624\u0649\u0622\u0625\u0623\u0627|\u0636\u0635\u0634\u0633|\u0632\u0631\u0630\u062F|\u062E\u062D\u062C|\u0649\u0648\u0647\u0646|\u0645\u0644\u0643\u0642\u0641|\u063A\u0639\u0638\u0637"),
	Chinese("Chinese", "chin", "zh", "", null), 
	Latvian("Latvian", "latv", "lv", "", ".-*?|abc\u0101\u010D|def\u0113|ghi\u0123\u012B|jkl\u0137\u013C|mno\u0146|pqrs\u0161|tuv\u016B|wxyz\u017E"), 
	Slovak("Slovak", "slvk", "sk", "", null),
	Uzbek("Uzbek", "uzbe", "uz", "", null),
	Finnish("Finnish", "finn", "fi", "", null),
	Basque("Basque", "basq", "eu", "", null),
	Korean("Korean", "kore", "ko", "", null),
	Vietnamese("Vietnamese", "viet", "vi", "", null);

	/**
	 * The four characters of fourLetterCode, packed big-endian one per byte, so that codes can be
	 * compared as ints.
	 */
	private int packedCode;
	private String englishName;
	private String fourLetterCode;
	private String isoCode;
	private String nativeName;
	private String keyLayout;

	Language(String englishName, String fourLetterCode, String isoCode, String nativeName, String keyLayout) {
		// getChars(0, 4, ...) needs a code of at least four characters; every constant here
		// supplies exactly four.
		char[] code = new char[4];
		fourLetterCode.getChars(0, 4, code, 0);
		// For "engl" the bytes are 0x65, 0x6E, 0x67 and 0x6C, which gives a packedCode of
		// 0x656E676C.
		this.packedCode = (((int)code[0])<<24) + (((int)code[1])<<16) + (((int)code[2])<<8) + code[3];
		this.englishName = englishName;
		this.fourLetterCode = fourLetterCode;
		this.isoCode = isoCode;
		this.nativeName = nativeName;
		this.keyLayout = keyLayout;
	}

	/**
	 * A packed code that matches no constant, 0 for example, returns English rather than null.
	 */
	public static Language fromPackedCode(int packedCode) {
		for (Language language: values()) {
			if (language.packedCode == packedCode) {
				return language;
			}
		}
		return English;
	}

	/**
	 * equals is called on the argument, so a null isoCode throws NullPointerException; the match
	 * is exact and case-sensitive, so "DE" falls back to English.
	 */
	public static Language fromIsoCode(String isoCode) {
		for (Language language: values()) {
			if (isoCode.equals(language.isoCode)) {
				return language;
			}
		}
		return English;
	}

	/**
	 * Like the other lookups, this is an exact, case-sensitive match that throws on null, so
	 * "german" gives English rather than German.
	 */
	public static Language fromEnglishName(String englishName) {
		for (Language language: values()) {
			if (englishName.equals(language.englishName)) {
				return language;
			}
		}
		return English;
	}

	/**
	 * Compares against the unpacked string, so "germ" gives German, while a code that is not
	 * exactly one of the listed four-letter codes gives English.
	 */
	public static Language fromFourLetterCode(String fourLetterCode) {
		for (Language language: values()) {
			if (fourLetterCode.equals(language.fourLetterCode)) {
				return language;
			}
		}
		return English;
	}

	/**
	 * Upper-cases only the first letter of the ISO code, so "de" becomes "De"; an ISO code needs
	 * at least two characters.
	 */
	public final String getDisplayCode() {
		return "" + Character.toUpperCase(isoCode.charAt(0)) + isoCode.charAt(1);
	}

	public final String getIsoCode() {
		return isoCode;
	}

	public final String getFourLetterCode() {
		return fourLetterCode;
	}

	public final String getEnglishName() {
		return englishName;
	}

	public final int getPackedCode() {
		return packedCode;
	}

	/**
	 * Russian, Ukrainian and Bulgarian map to "cyrillic", Greek maps to "greek", and the ten
	 * listed Latin-script languages map to "qwerty". Every other constant, including those whose
	 * layout is null, gets "default", so this method never returns null.
	 */
	public final String getKeyboardType() {
		String keyboardType;

		switch (this) {
			case Russian:
			case Ukrainian:
			case Bulgarian:
				keyboardType = "cyrillic";
				break;
			case Greek:
				keyboardType = "greek";
				break;
			case Croatian:
			case Czech:
			case Estonian:
			case Hungarian:
			case Lithuanian:
			case Polish:
			case Romanian:
			case Slovenian:
			case Turkish:
			case Slovak:
				keyboardType = "qwerty";
				break;
			default:
				keyboardType = "default";
		}

		return keyboardType;
	}
}
