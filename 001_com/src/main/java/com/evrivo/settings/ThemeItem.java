package com.evrivo.settings;

import com.evrivo.langenscheidt.base_03fa.german_english.ThemeManager;

final class ThemeItem {
    final PreferenceThemeDialog dialog;
    String name;
    ThemeManager.Themes theme;


    public ThemeItem(PreferenceThemeDialog parameterDialog, String name, ThemeManager.Themes theme) {
        dialog = parameterDialog;

        this.name = name;
        this.theme = theme;
    }


    @Override
    public final String toString() {
        return name;
    }
}
