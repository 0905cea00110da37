/*
 * Hides the soft keyboard of a list screen as soon as the user starts dragging the list with a
 * finger.
 */
package com.evrivo.ui;

import android.widget.AbsListView;
import android.widget.EditText;

final class ScrollKeyboardListener implements AbsListView.OnScrollListener {
    final EditText text;
    final ThemeListActivity activity;

    ScrollKeyboardListener(final ThemeListActivity activity, final EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        // keyboardManager is set only in ThemeListActivity.onCreate; flings and idle states are
        // ignored.
        if (activity.keyboardManager != null && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            activity.keyboardManager.hideKeyboard(text);
        }
    }
}
