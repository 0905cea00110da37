/*
 * Implements IRegex with a match test that returns true for every word and index, without reading
 * the stored dictionary.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.engine.IRegex;

final class AcceptAllRegex implements IRegex {
    final Dictionary dictionary;
    AcceptAllRegex(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final boolean wordFound(char[] word, int index) {
        return true;
    }
}
