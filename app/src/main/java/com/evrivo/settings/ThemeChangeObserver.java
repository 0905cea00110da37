/*
 * Forwards change notifications for PreferenceBaseActivity.changeUri to a listener, which in that
 * activity is ThemeRefreshListener.
 */
package com.evrivo.settings;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observes settings changes which follow through current theme changes.
 */
final class ThemeChangeObserver extends ContentObserver {
    private PreferenceBaseActivity.PrefChangeListener changeListener;
    final PreferenceBaseActivity activity;

    public ThemeChangeObserver(PreferenceBaseActivity activity, Handler handler,
            PreferenceBaseActivity.PrefChangeListener listener) {
        // Passing the handler makes onChange run on that handler's thread; the Handler created in
        // onCreate belongs to the main thread.
        super(handler);
        this.activity = activity;
        changeListener = listener;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // With a null listener, notifications do nothing.
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }
}
