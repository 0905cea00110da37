/*
 * Dialog button handler that hands the shared DialogUtils to WindowRegister.submitSerial before
 * dismissing, so the submission runs while the dialog and its fields still exist.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class DialogRegisterListener implements android.content.DialogInterface.OnClickListener {
    final DialogUtils dialogUtils;

    DialogRegisterListener(DialogUtils dialogutils) {
        this.dialogUtils = dialogutils;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        WindowRegister.submitSerial(dialogUtils);
        dialoginterface.dismiss();
    }
}
