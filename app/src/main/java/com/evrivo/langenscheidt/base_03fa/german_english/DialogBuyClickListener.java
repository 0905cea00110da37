/*
 * Dialog button handler that opens the link WindowBuy.getBuyUrl returns for the activity held by
 * the shared DialogUtils, using that same activity to open it.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class DialogBuyClickListener implements android.content.DialogInterface.OnClickListener {

    final DialogUtils dialogUtils;

    DialogBuyClickListener(DialogUtils dialogutils) {
        this.dialogUtils = dialogutils;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        WindowBuy.openBuyLink(dialogUtils.activity, WindowBuy.getBuyUrl(dialogUtils.activity));
    }
}
