/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the DialogUtils it
 * receives is kept in a field.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final DialogUtils dialogUtils;

    DialogDismissListener(DialogUtils dialogutils) {
        this.dialogUtils = dialogutils;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
