/*
 * Dialog button handler for the clipboard info dialog; pressing the button only dismisses the
 * dialog.
 */
package com.evrivo.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ClipboardActivity activity;

    DismissClickListener(final ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
