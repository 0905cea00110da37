package com.evrivo.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    final GestureDetector detector;
    final ClipboardActivity activity;

    GestureTouchListener(final ClipboardActivity clipboardactivity, final GestureDetector gesturedetector) {
        activity = clipboardactivity;
        detector = gesturedetector;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        detector.onTouchEvent(motionEvent);
        return activity.contentLayout.onTouchEvent(motionEvent);
    }
}
