package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.morphology.WordForm;

/**
 * What the morphology found for a word: the word as typed, its index in the dictionary when it is
 * a headword itself (exactMatch), the index of its base form's headword, the forms of the base
 * form (the one the dictionary translates has translate set) and formIndex, the typed word's place
 * among them. position is the list row where the found form is shown; soundId is the sound of
 * the word the article shows (the typed headword, else the translated base form); done marks a state that has been dealt with.
 */
public class MorphoState {
    public String word;
    public int wordIndex = -1;
    public int baseFormIndex = -1;
    public int soundId = -1;
    public int formIndex = -1;
    public int position = -1;
    public boolean exactMatch;
    public boolean done;
    public WordForm[] forms;

    public MorphoState(String word) {
        this.word = word;
    }

    public MorphoState(MorphoState other) {
        word = other.word;
        wordIndex = other.wordIndex;
        baseFormIndex = other.baseFormIndex;
        soundId = other.soundId;
        formIndex = other.formIndex;
        position = other.position;
        exactMatch = other.exactMatch;
        done = other.done;
        forms = other.forms;
    }

    /** 1: the forms follow the base word's article; 5: no article, only the forms. */
    public int getType() {
        return (exactMatch || baseFormIndex != -1) ? 1 : 5;
    }
}
