package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.engine.sldTree;

/**
 * The fixed styles of the word-forms block: a form in bold, the names of the grammatical forms
 * after it in small grey italics.
 */
public class MorphologyTree extends sldTree {

    public MorphologyTree(boolean formName) {
        if (formName) {
            italic = true;
            fontSize = 2;
            color = 0x666666;
        } else {
            bold = true;
            color = 0x000000;
        }
        language = 11;
    }
}
