/*
 * Pairs a display name with a ThemeManager.Themes value; toString returns the name, so an
 * ArrayAdapter listing these items shows that name.
 */
package com.evrivo.settings;

import com.evrivo.langenscheidt.base_03fa.german_english.ThemeManager;

final class ThemeItem {
    final PreferenceThemeDialog dialog;
    String name;
    ThemeManager.Themes theme;


    public ThemeItem(PreferenceThemeDialog dialog, String name, ThemeManager.Themes theme) {
        this.dialog = dialog;

        this.name = name;
        this.theme = theme;
    }


    @Override
    public final String toString() {
        return name;
    }
}
