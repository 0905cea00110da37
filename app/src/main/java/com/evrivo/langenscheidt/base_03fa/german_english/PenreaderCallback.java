package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.MotionEvent;

import com.cyrilor.PenNative.IPenreaderInput;

/**
 * Answers the pen panel's questions about the current dictionary: whether headwords continue a
 * written prefix, whether a word is a headword, and which language is written. Taps on the panel
 * go to the word list.
 */
final class PenreaderCallback implements IPenreaderInput {
    final IPenreaderAdapter adapter;

    PenreaderCallback(IPenreaderAdapter adapter) {
        this.adapter = adapter;
    }

    private static String headword(Dictionary dictionary, int index) throws Exception {
        String word = dictionary.getWordText(index);
        int tab = word.indexOf('\t');
        return (tab >= 0 ? word.substring(0, tab) : word).toLowerCase();
    }

    @Override
    public final int hasWordsStartingWith(String prefix, boolean lastChar) {
        Dictionary dictionary = adapter.getDictionary();
        if (dictionary == null || prefix == null || prefix.length() == 0) {
            return WORD_HAS_CONTINUATION_UNKNOWN_YET;
        }
        String lower = prefix.toLowerCase();
        try {
            int count = dictionary.getWordCount();
            // the headwords are sorted: find() gives the prefix itself or the first word after it,
            // so a continuation is there or, when the prefix is a headword, right after it
            int first = Math.max(0, dictionary.find(prefix));
            for (int i = first; i < count && i <= first + 1; i++) {
                String word = headword(dictionary, i);
                if (word.startsWith(lower) && word.length() > lower.length()) {
                    return WORD_HAS_CONTINUATION_AND_SO_ON;
                }
            }
        } catch (Exception e) {
            return WORD_HAS_CONTINUATION_UNKNOWN_YET;
        }
        return WORD_HAS_NO_CONTINUATION;
    }

    @Override
    public final int hasWord(String word) {
        Dictionary dictionary = adapter.getDictionary();
        return dictionary != null && word != null && dictionary.contains(word) ? 1 : 0;
    }

    @Override
    public final void informListBegsEnd() {
        // each prefix is answered at once; nothing is collected between the calls
    }

    @Override
    public final void dispatchTouchEvent(MotionEvent event) {
        adapter.handleMotionEvent(event);
    }

    @Override
    public final String getLanguageIsoCode() {
        Dictionary dictionary = adapter.getDictionary();
        return dictionary == null ? "" : dictionary.getDirection().getFrom().getIsoCode();
    }

    @Override
    public final void callPenReaderSettings() {
        // the pen panel has no settings screen in this application
    }
}
