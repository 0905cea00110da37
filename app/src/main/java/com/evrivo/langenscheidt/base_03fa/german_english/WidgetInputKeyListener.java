/*
 * Key listener for the widget's text field: on the down press of center, enter or search it looks
 * up the typed text in the start screen's dictionary and opens the translation of that text when
 * Utils reports a unique match. It returns false for every key, so the view's default key handling
 * still runs.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

final class WidgetInputKeyListener implements View.OnKeyListener {
    final WidgetInput input;

    WidgetInputKeyListener(WidgetInput input) {
        this.input = input;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SEARCH:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Dictionary dictionary = input.start.getDictionary();
                    // The lookup result only feeds the uniqueness check; the translation is opened
                    // by the raw typed text and the dictionary id.
                    WordItem wordItem = dictionary.lookup(((TextView) view).getText().toString(), -1, true);
                    if (Utils.isUniqueMatch(input.start, wordItem, dictionary))
                       Utils.openTranslationByWord(input.start, ((TextView) view).getText().toString(), dictionary.dictId, -1);
                }
                break;

        }
        return false;
    }
}
