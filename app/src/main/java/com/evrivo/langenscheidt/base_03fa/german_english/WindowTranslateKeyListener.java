/*
 * Key listener that, when history is disabled, turns a printing key into the last word in
 * ClientState, finishes the activity with result 1, and still returns false so the key is not
 * consumed.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.KeyEvent;
import android.view.View;

final class WindowTranslateKeyListener implements View.OnKeyListener {
    final WindowTranslate translate;

    WindowTranslateKeyListener(WindowTranslate windowTranslate) {
        translate = windowTranslate;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if ((event.isPrintingKey()) && (!this.translate.historyEnabled)) {
            ClientState.setLastWord(String.valueOf((char) event.getUnicodeChar()));
            this.translate.activity.setResult(1);
            this.translate.activity.finish();
        }
        return false;
    }
}
