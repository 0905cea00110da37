/*
 * Removes the initial orange highlight the first time the text is touched. Returning false leaves
 * the event to the TextView, so link taps still work.
 */
package com.evrivo.ui;

import android.view.MotionEvent;
import android.view.View;

final class ClipboardTouchListener implements View.OnTouchListener {
    final ClipboardActivity activity;

    ClipboardTouchListener(final ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (activity.activeSpan != null) {
            activity.spannedText.removeSpan(activity.activeSpan);
            activity.textView.setText(activity.spannedText);
            activity.activeSpan = null;
        }
        return false;
    }
}
