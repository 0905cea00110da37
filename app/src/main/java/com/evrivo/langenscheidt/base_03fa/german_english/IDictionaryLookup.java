package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;

public interface IDictionaryLookup extends IDictionaryLookup2 {
	/**
	 * Returns index of the word or phrase in the sorted word list
	 */
	public int find(String wordOrPhrase) throws sldExceptionInternal, sldExceptionResource;

	/**
	* returns <code>true</code> if this dictionary lookup contains specified word or phrase.
	*/
	public boolean contains(String wordOrPhrase);
	/**
	 * Returns index of the word or phrase in the sorted word list
	*/
	public int indexOf(String wordOrPhrase);

}
