package com.evrivo.engine;

// The style of one text run of an article (a STYL record).
public class sldTree {
	protected boolean bold;
	protected boolean italic;
	protected boolean underline;
	protected int fontSize;   // 0 normal, 1 big, 2 small
	protected int color;      // RGB
	protected int level;      // 0 normal, 1 subscript, 2 superscript
	protected int linkType;
	protected int language;   // run role: 2 phonetic, 3 metadata tags, otherwise text; also the link search type

	public sldTree() {
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderline() {
		return underline;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getColor() {
		return color;
	}

	public int getLevel() {
		return level;
	}

	public int getLinkType() {
		return linkType;
	}

	public int getLanguage() {
		return language;
	}
}
