/*
 * Handles the positive button of the license dialog: if the checkbox is ticked, it stores
 * "load.accepted" as true in the given preferences, and in every case it closes the dialog through
 * Mobile.closeDialog.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class AcceptLicenseListener implements DialogInterface.OnClickListener
{
    AcceptLicenseListener(final CheckBox checkBox, final SharedPreferences preferences, final Activity activity)
    {
        this.checkBox = checkBox;
        this.preferences = preferences;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // commit writes and blocks, so the flag is stored before the dialog is closed below.
        if( checkBox.isChecked() )
            preferences.edit().putBoolean("load.accepted", true).commit();
        Mobile.closeDialog(dialog);
    }

    final CheckBox          checkBox;
    final SharedPreferences preferences;
    final Activity          activity;
}
