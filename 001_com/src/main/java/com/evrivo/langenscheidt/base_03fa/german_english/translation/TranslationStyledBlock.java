package com.evrivo.langenscheidt.base_03fa.german_english.translation;

import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTree;

public class TranslationStyledBlock { 
	public char chars[];
	public int count;
	public TranslationStyledBlock$Style style;
	public int language;
	public TranslationStyledBlock$StyledBlockType type;
	public boolean phrase;
	public boolean header;
	
	public TranslationStyledBlock next, prev;
	public boolean hidden = false;
	public boolean flagged;
	public boolean merged = false;
	public boolean significant, searchable, urlLink, rtl, rtlCompatible;
	
	public TranslationStyledBlock(int theLength) {
		chars = new char[theLength];
		count = theLength;
	}
	
	public TranslationStyledBlock(TranslationStyledBlock anotherBlock, int offset) {
		this(anotherBlock.count - offset);
		System.arraycopy(anotherBlock.chars, offset, chars, 0, count);
		style = anotherBlock.style;
		type = anotherBlock.type;
		language = anotherBlock.language;
	}

	public TranslationStyledBlock(char[] text, sldTree tree) {
		this(text, tree, tree.getLanguage());
	}

	public TranslationStyledBlock(char[] text, sldTree tree, int fixedLanguage) {
		style = new TranslationStyledBlock$Style(tree);
		language = fixedLanguage;
		switch (language) {
		case 2:
			type = TranslationStyledBlock$StyledBlockType.BlockTypePhonetic;
			break;
		case 3:
			type = TranslationStyledBlock$StyledBlockType.BlockTypeMetaData;
			break;
		default:
			type = TranslationStyledBlock$StyledBlockType.BlockTypeText;
			break;
		}
		if (type != TranslationStyledBlock$StyledBlockType.BlockTypeMetaData) {
			chars = normalize(text);
		} else {
			// metadata is copied as is
			int textLength = sldStr.strWLen(text);
			chars = new char[textLength];
			System.arraycopy(text, 0, chars, 0, textLength);
		}
		count = sldStr.strWLen(chars);
	}
	
	// For example, "Test\t\t\t\t\t\u032cTest test\u200dtest\u2060"
	// transforms to: "Test\u032ETest test\uFEFFtest\uFEFF".
	private static char[] normalize(char[] text) {
		int count = 0;

		int copy_length = sldStr.strWLen(text);
		char[] dest = new char[copy_length];
		for (int i = 0; i < copy_length; i++) {
			char c = text[i];
			switch (c) {
			case 0x0009:
				continue;

			case 0x200D:
			case 0x2060:
				dest[count++] = 0xFEFF;
				break;

			case 0x032C:
				dest[count++] = 0x032E;
				break;

			default:
				dest[count++] = c;
			}
		}
		return dest;
	}
	
	public final String getText()
	{
		return new String(chars, 0, count);
	}

	public final boolean hasSameStyle(TranslationStyledBlock anotherBlock) {
		return type == anotherBlock.type && style.equals(anotherBlock.style)
		    && header == anotherBlock.header && phrase == anotherBlock.phrase;
	}
}
