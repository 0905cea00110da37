package com.evrivo.engine;

// The dictionary header: resource "HEAD" 0, little-endian u32 fields:
//  0 header size (44)      4 format version (1)   8 dictionary id       12 language code (packed 4 chars)
// 16 pair language code   20 number of words     24 number of styles   28 number of info articles
// 32 flags (bit 0: headwords are searched in both tab-separated columns)
// 36 file version (major << 16 | minor)          40 check value for the protection scheme
// and the dictionary texts of the "LANG" resources (sldUnicodeResource).
public class sldHeader implements IDictionaryInfo, sldInfo {
	public static final int HEADER_SIZE = 44;
	public static final int FORMAT_VERSION = 1;
	public static final int FLAG_SEARCH_INDEX = 1;
	private static final int DEFAULT_TEXT_LANGUAGE = sldConst.getLanguageCode('e', 'n', 'g', 'l');

	private int version;
	private int dictID;
	private int languageCode;
	private int pairLanguageCode;
	private int numberOfWords;
	private int numberOfStyles;
	private int numberOfInfo;
	private int flags;
	private int fileVersion;
	private int checkValue;
	private sldUnicodeResource unicodeStrings;

	public void open(sldPRC prc) throws sldExceptionResource {
		sldResource res = new sldResource();
		prc.getResource(res, "HEAD", 0);
		if (res.size < HEADER_SIZE || HexUtils.readInt(res.data, 0) < HEADER_SIZE) {
			throw new sldExceptionResource(514);
		}
		version = HexUtils.readInt(res.data, 4);
		if (version != FORMAT_VERSION) {
			throw new sldExceptionResource(1281);
		}
		dictID = HexUtils.readInt(res.data, 8);
		languageCode = HexUtils.readInt(res.data, 12);
		pairLanguageCode = HexUtils.readInt(res.data, 16);
		numberOfWords = HexUtils.readInt(res.data, 20);
		numberOfStyles = HexUtils.readInt(res.data, 24);
		numberOfInfo = HexUtils.readInt(res.data, 28);
		flags = HexUtils.readInt(res.data, 32);
		fileVersion = HexUtils.readInt(res.data, 36);
		checkValue = HexUtils.readInt(res.data, 40);
		if (numberOfWords < 0 || numberOfStyles < 0 || numberOfInfo < 0) {
			throw new sldExceptionResource(514);
		}
		unicodeStrings = new sldUnicodeResource();
		unicodeStrings.open(prc);
	}

	public int getDictID() {
		return dictID;
	}

	public int getLanguageCode() {
		return languageCode;
	}

	public int getPairLanguageCode() {
		return pairLanguageCode;
	}

	public int getNumberOfWords() {
		return numberOfWords;
	}

	public int getNumberOfStyles() {
		return numberOfStyles;
	}

	public int getNumberOfInfo() {
		return numberOfInfo;
	}

	public boolean hasSearchIndex() {
		return (flags & FLAG_SEARCH_INDEX) != 0;
	}

	public int getCheckValue() {
		return checkValue;
	}

	public String getFileVersion() {
		return (fileVersion >>> 16) + "." + (fileVersion & 0xffff);
	}

	// Text textCode (0 title, 2 dictionary name, 3 short name, 5 direction, 7 language name,
	// 9 copyright, 10 URL) in the interface language; English texts when that language has none.
	public String getText(int languageCode, int textCode) {
		String text = unicodeStrings.getText(languageCode, textCode);
		if (text == null && languageCode != DEFAULT_TEXT_LANGUAGE) {
			text = unicodeStrings.getText(DEFAULT_TEXT_LANGUAGE, textCode);
		}
		return text;
	}
}
