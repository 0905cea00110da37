package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the theme chosen in the settings (key_theme, an index into Themes) and
 * applies it to a screen before its views are made.
 */
public final class ThemeManager {

    private ThemeManager() {
    }

    public static Themes getTheme(Context context) {
        int index = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_theme", 0);
        Themes[] themes = Themes.values();
        return themes[index >= 0 && index < themes.length ? index : 0];
    }

    public static Themes getCurrentTheme(Context context) {
        return getTheme(context);
    }

    public static void applyTheme(Activity activity) {
        activity.setTheme(getTheme(activity).styleId);
    }

    /**
     * The themes the user can choose in the settings; the preference key_theme stores the ordinal.
     */
    public enum Themes {
        THEME_BLACK(R.style.Theme_Black, R.string.theme_black),
        THEME_LIGHT(R.style.Theme_Light, R.string.theme_light);

        final int styleId;
        private final int nameId;

        Themes(int styleId, int nameId) {
            this.styleId = styleId;
            this.nameId = nameId;
        }

        public final String getName(Context context) {
            return context.getString(nameId);
        }
    }
}
