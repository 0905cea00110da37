/*
 * Keeps styled blocks in a doubly linked chain in insertion order and tracks the total character
 * count of the blocks that are shown.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation;

import com.evrivo.engine.sldTree;

public class BlockContainer { 
	public final TranslationStyledBlock addBlock(sldTree tree, char[] text, Integer fixedLang)
	{
		TranslationStyledBlock block;
		if (fixedLang == null)
			block = new TranslationStyledBlock(text,tree);
		else
			block = new TranslationStyledBlock(text,tree,fixedLang.intValue());
		
		if (first == null)
			first = block;

		if (last != null)
			last.next = block;
		
		block.prev = last;
		last = block;
		if (block.type != TranslationStyledBlock.StyledBlockType.BlockTypeMetaData) // markup tags are not shown text
			length += block.count;

		return block;
	}

	public final void clear()
	{
		// Only the container's references are dropped; the blocks keep their own next and prev
		// links.
		first = null;
		last = null;
		length = 0;
	}

	public final TranslationStyledBlock getFirst() { return first; }
	public final int getLength() { return length; }
	
	private TranslationStyledBlock last, first;
	private int length = 0;
}
