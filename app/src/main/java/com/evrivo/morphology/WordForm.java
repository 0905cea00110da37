package com.evrivo.morphology;

/**
 * One form of a word: its text, whether it is the base form that the dictionary translates, and
 * the names of the grammatical forms it stands for.
 */
public class WordForm {
    public String word;
    public boolean translate;
    public String[] formNames;

    public WordForm(String word, boolean translate, String[] formNames) {
        this.word = word;
        this.translate = translate;
        this.formNames = formNames;
    }
}
