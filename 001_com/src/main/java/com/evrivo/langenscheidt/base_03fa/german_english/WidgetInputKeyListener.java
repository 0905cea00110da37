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
    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        switch (i) {
            case 23: // KEYCODE_DPAD_CENTER
            case 66: // KEYCODE_ENTER
            case 84: // KEYCODE_SEARCH
                if (keyevent.getAction() == 0) {
                    Dictionary dictionary = input.start.getDictionary();
                    WordItem worditem = dictionary.lookup(((TextView) view).getText().toString(), -1, true);
                    if (Utils.isUniqueMatch(input.start, worditem, dictionary))
                       Utils.openTranslationByWord(input.start, ((TextView) view).getText().toString(), dictionary.dictId, -1);
                }
                break;

        }
        return false;
    }
}
