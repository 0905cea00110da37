package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.MotionEvent;

/**
 * Penreader adapter that takes its dictionary from the start screen and forwards each motion event
 * to the start screen's list view, so touches given to the adapter act on that list.
 */
final class WidgetsPenreaderAdapter implements IPenreaderAdapter {
    final Widgets widgets;
    final Start start;

    WidgetsPenreaderAdapter(Widgets widgets, Start start) {
        this.widgets = widgets;
        this.start = start;
    }

    @Override
    public final Dictionary getDictionary() {
        return start.getDictionary();
    }

    @Override
    public final void handleMotionEvent(MotionEvent event) {
        start.getListView().dispatchTouchEvent(event);
    }
}
