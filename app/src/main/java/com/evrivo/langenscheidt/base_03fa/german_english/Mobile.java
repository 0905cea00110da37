/*
 * At most one licence dialog exists at a time, tracked in a static field. init builds a dialog
 * only when none is up and the preference is unset, and release or closeDialog dismiss it and
 * clear the field so init can show it again.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * The licence-acceptance dialog shown when the word list first appears. It comes back on every
 * start until the user ticks the box and confirms (preference load.accepted).
 */
final class Mobile {
    private static DialogInterface dialog;

    private Mobile() {
    }

    static void init(Activity activity) {
        SharedPreferences preferences = Start.getPrefs(activity);
        // The null test stops init from stacking a second dialog while one is still up.
        if (dialog != null || preferences.getBoolean("load.accepted", false)) {
            return;
        }
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(R.string.license_accept);
        // The checkbox, preferences and activity go to the OK listener, which decides whether
        // acceptance is stored.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.license_title)
                .setMessage(R.string.license_text)
                .setView(checkBox)
                .setPositiveButton(android.R.string.ok, new AcceptLicenseListener(checkBox, preferences, activity))
                .setOnCancelListener(new CancelLicenseListener(activity))
                .show();
    }

    static void release() {
        if (dialog != null) {
            closeDialog(dialog);
        }
    }

    static void closeDialog(DialogInterface d) {
        d.dismiss();
        // Clearing the field lets the next init build a fresh dialog.
        dialog = null;
    }
}
