/*
 * Dialog button handler that clears the serial parts WindowRegister holds statically and then
 * dismisses the dialog, discarding whatever was typed into the serial fields.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class DialogCancelRegisterListener implements android.content.DialogInterface.OnClickListener {
    final DialogUtils dialogUtils;
    DialogCancelRegisterListener(DialogUtils dialogutils) {
        dialogUtils = dialogutils;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        WindowRegister.clearSerialParts();
        dialoginterface.dismiss();
    }
}
