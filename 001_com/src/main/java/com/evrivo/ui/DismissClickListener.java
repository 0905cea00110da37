package com.evrivo.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ClipboardActivity activity;

    DismissClickListener(final ClipboardActivity clipboardactivity) {
        activity = clipboardactivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }
}
