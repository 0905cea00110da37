/*
 * Gesture callbacks for the translation WebView in which only a single tap does anything. The tap
 * looks up the activity's currently selected word in the dictionary and either opens its
 * translation or records it as the last word. Every callback returns false, so none claims the
 * gesture.
 */
package com.evrivo.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;
import com.evrivo.langenscheidt.base_03fa.german_english.Dictionary;
import com.evrivo.langenscheidt.base_03fa.german_english.Utils;
import com.evrivo.langenscheidt.base_03fa.german_english.WordItem;

final class TapTranslateListener implements GestureDetector.OnGestureListener {
    final Dictionary dictionary;
    /**
     * Always true; passed as the last argument of each lookup.
     */
    final boolean enabled;
    final ClipboardActivity activity;

    TapTranslateListener(final ClipboardActivity activity, final Dictionary dictionary) {
        this.activity = activity;
        this.dictionary = dictionary;
        enabled = true;
    }

    @Override
    public final boolean onDown(final MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(final MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(final MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent motionEvent) {
        // Read from the activity at tap time, so it follows the most recently tapped link.
        final String word = activity.selectedWord;
        if (word != null) {
            final WordItem wordItem = dictionary.lookupWithFallback(word, -1, enabled);
            // With a unique match the full translation opens; otherwise only ClientState's last
            // word changes and the screen stays as it is.
            if (Utils.isUniqueMatch(activity, wordItem, dictionary)) {
                Utils.openTranslation(activity, wordItem);
            }
            else {
                ClientState.setLastWord(word);
            }
        }
        return false;
    }
}
