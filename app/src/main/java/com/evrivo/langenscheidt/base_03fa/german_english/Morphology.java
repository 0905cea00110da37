/*
 * Two morphology bases are opened, one for each language of the dictionary pair, and each is
 * linked to the other as its pair. analyze turns a typed word into a MorphoState: it looks up base
 * forms, collects every form of each base, marks the form that is a dictionary headword, and fills
 * in the indices, list row and sound id from the Dictionary. A base whose file failed to open has
 * a null core, and analyze returns null for it. release closes both bases.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

import com.evrivo.engine.sldDecoder;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.morphology.MorphoData;
import com.evrivo.morphology.WordForm;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The morphology parts: R.string.morpho_file1 for the main dictionary's language and
 * R.string.morpho_file2 for its pair, both in dir. A part that cannot be opened is not available.
 */
public class Morphology {
    /**
     * This is the main-language base; its pair is reached through getPairBase.
     */
    private MorphoBase morphoBase;

    public Morphology(Context context, String dir, sldDecoder decoder) {
        // Both bases are created before either is initialised, so each can be given the other as
        // its pair.
        morphoBase = new MorphoBase();
        MorphoBase pairBase = new MorphoBase();
        morphoBase.initialize(dir, context.getString(R.string.morpho_file1), pairBase);
        pairBase.initialize(dir, context.getString(R.string.morpho_file2), morphoBase);
    }

    public final MorphoBase getMorphoBase() {
        return morphoBase;
    }

    public final void release() {
        morphoBase.close();
        // The pair is reached through the main base, so both are closed even though only one is
        // held.
        morphoBase.getPairBase().close();
    }

    public static class MorphoBase {
        private MorphoData core;
        private MorphoBase pairBase;

        /**
         * A failed open leaves core null, which isAvailable reports and analyze treats as no
         * result.
         */
        final void initialize(String dir, String name, MorphoBase pairBase) {
            this.pairBase = pairBase;
            MorphoData data = new MorphoData();
            try {
                data.open(dir, name, new sldPRCFile());
                core = data;
            } catch (sldException e) {
                e.printStackTrace();
                core = null;
            }
        }

        /**
         * The method is synchronized and checks for null, so a second close call does nothing.
         */
        final synchronized void close() {
            if (core != null) {
                try {
                    core.close();
                } catch (sldException e) {
                    e.printStackTrace();
                }
                core = null;
            }
        }

        public final boolean isAvailable() {
            return core != null;
        }

        public final MorphoBase getPairBase() {
            return pairBase;
        }

        public final MorphoData getCore() {
            return core;
        }

        /**
         * Tries the word as typed, then in lower case, then with a capital first letter, and stops
         * at the first try that yields any base; "hAUS" tries "hAUS", "haus", then "HAUS".
         */
        private String[] findBaseForms(String word) throws IOException {
            String[] bases = core.getBaseForms(word);
            if (bases.length == 0 && !word.equals(word.toLowerCase()))
                bases = core.getBaseForms(word.toLowerCase());
            if (bases.length == 0 && word.length() > 0)
                bases = core.getBaseForms(Character.toUpperCase(word.charAt(0)) + word.substring(1));
            return bases;
        }

        /**
         * Finds the base forms of word and lists their forms; null when the base knows none.
         */
        public final MorphoState analyze(String word, Dictionary dictionary)
                throws sldExceptionInternal, sldExceptionResource {
            if (word == null || core == null)
                return null;
            String[] bases;
            ArrayList forms = new ArrayList();
            MorphoState state = new MorphoState(word);
            try {
                bases = findBaseForms(word);
                for (int i = 0; i < bases.length; i++) {
                    int index = dictionary.indexOf(bases[i]);
                    // This keeps the first base's dictionary index that is not -1; it stays -1
                    // only when no base is a headword.
                    if (state.baseFormIndex == -1)
                        state.baseFormIndex = index;
                    WordForm[] baseForms = core.getForms(bases[i]);
                    for (int j = 0; j < baseForms.length; j++) {
                        // translate is set only on the form that spells the base itself, and only
                        // when that base is a headword; for base "gehen" with forms gehen, ging
                        // and gegangen, just gehen is marked.
                        baseForms[j].translate = index != -1 && baseForms[j].word.equals(bases[i]);
                        forms.add(baseForms[j]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure while reading the base becomes the engine's resource exception
                // rather than an empty result.
                throw new sldExceptionResource(514);
            }
            // No forms at all, including no base forms found, gives null rather than an empty
            // state.
            if (forms.isEmpty())
                return null;
            state.forms = (WordForm[]) forms.toArray(new WordForm[forms.size()]);
            // formIndex is the first form equal to the typed word ignoring case, and it stays -1
            // when the word is not among the forms.
            for (int i = 0; i < state.forms.length && state.formIndex == -1; i++) {
                if (state.forms[i].word.equalsIgnoreCase(word))
                    state.formIndex = i;
            }
            state.wordIndex = dictionary.indexOf(word);
            state.exactMatch = state.wordIndex != -1;
            // position is set from find even when the word is not a headword.
            state.position = dictionary.find(word);
            // the sound of the word the article shows: the typed headword, else the translated base form
            String spoken = state.exactMatch ? word : null;
            for (int i = 0; i < state.forms.length && spoken == null; i++) {
                if (state.forms[i].translate)
                    spoken = state.forms[i].word;
            }
            try {
                // A failed sound lookup is only logged; soundId stays -1 and the state is still
                // returned.
                if (spoken != null)
                    state.soundId = dictionary.getSoundId(spoken);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return state;
        }
    }
}
