/*
 * Opens an alert dialog with the clipboard screen's title and help text when the help button is
 * tapped. Its single OK button, set as the negative button, just closes the dialog through
 * DismissClickListener.
 */
package com.evrivo.ui;

import android.app.AlertDialog;
import android.view.View;

import com.evrivo.langenscheidt.base_03fa.german_english.R;

final class ShowInfoClickListener implements View.OnClickListener {
    final ClipboardActivity activity;

    ShowInfoClickListener(final ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.CLIPBOARD_TITLE);
        builder.setMessage(R.string.CLIPBOARD_INFO_TEXT);
        builder.setNegativeButton(R.string.ALERT_BUTTON_OK, new DismissClickListener(activity));
        builder.create().show();
    }
}
