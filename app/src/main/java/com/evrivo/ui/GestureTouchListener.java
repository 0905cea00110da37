/*
 * Touch handler for the translation WebView. It feeds every event to a gesture detector for tap
 * recognition, then forwards the same event to the activity's content layout, whose result decides
 * whether the event is consumed.
 */
package com.evrivo.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    final GestureDetector detector;
    final ClipboardActivity activity;

    GestureTouchListener(final ClipboardActivity activity, final GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        detector.onTouchEvent(motionEvent);
        return activity.contentLayout.onTouchEvent(motionEvent);
    }
}
