package com.evrivo.langenscheidt.base_03fa.german_english.translation.formatter;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.BlockContainer;

/**
 * Base class for class that process 'content' of translation
 * on some output med 
 * (i.e.  extract information from this structure)
 */
public abstract class BaseFormatter implements IFormatter {
	protected BlockContainer blockContainer;

	public BaseFormatter(BlockContainer container) {
		blockContainer = container;
	}

	/**
	 * Main func that you should implement
	 */
	abstract public void format() ;

	public void process() {
		if (blockContainer != null) {
			blockContainer.clear();
		}
	}
}
