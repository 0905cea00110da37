/*
 * Forwards a click on a view to the dialog's clickListener, reported as a click on alertDialog.
 */
package com.evrivo.settings;

import android.app.AlertDialog;
import android.view.View;

final class SyncDialogClickListener implements View.OnClickListener {

    final PreferenceSyncParameterDialog dialog;
    final AlertDialog alertDialog;


    SyncDialogClickListener(PreferenceSyncParameterDialog dialog, AlertDialog alertDialog) {
        this.dialog = dialog;
        this.alertDialog = alertDialog;

    }


    @Override
    public final void onClick(View view) {
        // The which argument is fixed at 0, and how it is read is left to dialog.clickListener.
        dialog.clickListener.onClick(alertDialog, 0);

    }
}
