package com.evrivo.settings;

/**
 * Applies the new theme whenever the theme settings change.
 */
final class ThemeRefreshListener implements PreferenceBaseActivity.PrefChangeListener {
    final PreferenceBaseActivity activity;

    ThemeRefreshListener(PreferenceBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        activity.applyTheme();
    }
}
