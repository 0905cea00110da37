package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the theme chosen in the settings (key_theme, an index into ThemeManager$Themes) and
 * applies it to a screen before its views are made.
 */
public final class ThemeManager {

    private ThemeManager() {
    }

    public static ThemeManager$Themes getTheme(Context context) {
        int index = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_theme", 0);
        ThemeManager$Themes[] themes = ThemeManager$Themes.values();
        return themes[index >= 0 && index < themes.length ? index : 0];
    }

    public static ThemeManager$Themes getCurrentTheme(Context context) {
        return getTheme(context);
    }

    public static void applyTheme(Activity activity) {
        activity.setTheme(getTheme(activity).styleId);
    }
}
