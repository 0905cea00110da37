/*
 * Dialog button handler that dismisses the current dialog first and only then asks the shared
 * DialogUtils to show its input dialog, so the new dialog appears after the old one is gone.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class DialogDismissAndRefreshListener implements android.content.DialogInterface.OnClickListener {
    final DialogUtils dialogUtils;
    DialogDismissAndRefreshListener(DialogUtils dialogutils) {
        dialogUtils = dialogutils;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        this.dialogUtils.showInputDialog();
    }
}
