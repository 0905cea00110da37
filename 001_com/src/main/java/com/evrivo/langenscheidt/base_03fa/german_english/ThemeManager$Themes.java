package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

/**
 * The themes the user can choose in the settings; the preference key_theme stores the ordinal.
 */
public enum ThemeManager$Themes {
    THEME_BLACK(R.style.Theme_Black, R.string.theme_black),
    THEME_LIGHT(R.style.Theme_Light, R.string.theme_light);

    final int styleId;
    private final int nameId;

    ThemeManager$Themes(int styleId, int nameId) {
        this.styleId = styleId;
        this.nameId = nameId;
    }

    public final String getName(Context context) {
        return context.getString(nameId);
    }
}
