package com.evrivo.langenscheidt.base_03fa.german_english.translation;

import com.evrivo.engine.sldTree;

public class BlockContainer { 
	public final TranslationStyledBlock addBlock(sldTree tree, char[] ts, Integer fixedLang)
	{
		TranslationStyledBlock b;
		if (fixedLang == null)
			b = new TranslationStyledBlock(ts,tree);
		else
			b = new TranslationStyledBlock(ts,tree,fixedLang.intValue());
		
		if (first == null)
			first = b;

		if (last != null)
			last.next = b;
		
		b.prev = last;
		last = b;
		if (b.type != TranslationStyledBlock.StyledBlockType.BlockTypeMetaData) // markup tags are not shown text
			length += b.count;

		return b;
	}

	public final void process()
	{
		first = null;
		last = null;
		length = 0;
	}

	public final TranslationStyledBlock getFirst() { return first; }
	public final int getLength() { return length; }
	
	private TranslationStyledBlock last, first;
	private int length = 0;
}
