package com.evrivo.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;
import com.evrivo.langenscheidt.base_03fa.german_english.Dictionary;
import com.evrivo.langenscheidt.base_03fa.german_english.Utils;
import com.evrivo.langenscheidt.base_03fa.german_english.WordItem;

final class TapTranslateListener implements GestureDetector.OnGestureListener {
    final Dictionary dictionary;
    final boolean enabled;
    final ClipboardActivity activity;

    TapTranslateListener(final ClipboardActivity clipboardactivity, final Dictionary dictionary1) {
        activity = clipboardactivity;
        dictionary = dictionary1;
        enabled = true;
    }

    @Override
    public final boolean onDown(final MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent1, final float f, final float f1) {
        return false;
    }

    @Override
    public final void onLongPress(final MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(final MotionEvent motionEvent, final MotionEvent motionEvent1, final float f, final float f1) {
        return false;
    }

    @Override
    public final void onShowPress(final MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent motionEvent) {
        final ClipboardActivity context = activity;
        final Dictionary dictionary = this.dictionary;
        final String word = context.selectedWord;
        final boolean enabled = this.enabled;
        if (word != null) {
            final WordItem wordItem = dictionary.lookupWithFallback(word, -1, enabled);
            if (Utils.isUniqueMatch(context, wordItem, dictionary)) {
                final String message = context.getClass().getSimpleName() + ": translate Clipboard";
                Utils.openTranslation(context, wordItem);
            }
            else {
                ClientState.setLastWord(word);
            }
        }
        return false;
    }
}
