package com.evrivo.ui;

import android.widget.AbsListView;
import android.widget.EditText;

final class ScrollKeyboardListener implements AbsListView.OnScrollListener {
    final EditText text;
    final ThemeListActivity activity;

    ScrollKeyboardListener(final ThemeListActivity themelistactivity, final EditText edittext) {
        activity = themelistactivity;
        text = edittext;
    }

    @Override
    public final void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView absListView, final int n) {
        if (activity.keyboardManager != null && n == 1) {
            activity.keyboardManager.hideKeyboard(text);
        }
    }
}
