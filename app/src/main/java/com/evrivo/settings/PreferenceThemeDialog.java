/*
 * Shows a single-choice list of every ThemeManager theme, stores the chosen index under this
 * preference's key and announces the change. showDialog reads the saved index to preselect an item
 * and registers this class for both the list clicks and the cancel button. onClick saves a new
 * choice, refreshes the theme title and notifies PreferenceBaseActivity.changeUri, so that the
 * observer there applies the theme again.
 */
package com.evrivo.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows the user to switch between available themes. 
 */
public class PreferenceThemeDialog extends DialogPreference {
    /**
     * Holds the index saved when the dialog opened; onClick compares against it to skip a choice
     * that did not change.
     */
    private int selectedTheme;

    public PreferenceThemeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private List buildThemeItems() {
        List list = new ArrayList();
        Context ctx = getContext();

        // Items follow the enum order of Themes.values(), so a list position equals the stored
        // theme index.
        for (ThemeManager.Themes theme : ThemeManager.Themes.values()) {
            list.add(new ThemeItem(this, theme.getName(ctx), theme));
        }

        return list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        // ignore the cancel button
        if (which != DialogInterface.BUTTON2) {
            // a different theme was selected
            if (which != selectedTheme) {
                SharedPreferences.Editor edit = getEditor();
                // which is the list position, for example 1 for the second theme; choosing the
                // current theme writes nothing.
                edit.putInt(getKey(), which);
                edit.commit();
                // Update the UI for the theme name.

                Preference prefTheme = findPreferenceInHierarchy("key_theme");
                PreferenceBaseActivity.updateThemeTitle(prefTheme, getContext());

                // Notify the listeners.
                Context context = getContext();
                context.getContentResolver().notifyChange(PreferenceBaseActivity.changeUri, null);
            }
        }

        // A single-choice click does not close the dialog by itself, so every click, whether on an
        // item or on cancel, dismisses it here.
        dialog.dismiss();
    }

    /**
     * Displays a dialog to choose a theme.
     */
    @Override
    protected void showDialog(Bundle state) {
        Context context = getContext();
        selectedTheme = getSharedPreferences().getInt(getKey(), 0);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.theme_dialog_title);
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        // Listen manually on the cancel button.
        dialogBuilder.setNegativeButton(R.string.cancel, this);

        // Select the current theme.

        dialogBuilder.setSingleChoiceItems(
                        new ThemeListAdapter(this, context, buildThemeItems()),
                        selectedTheme,
                        this);

        dialogBuilder.create().show();
    }
}
