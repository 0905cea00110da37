/*
 * Handles the dialog's confirm button. With the checkbox ticked, it opens an external web address
 * through an ACTION_VIEW intent and finishes the dialog. Otherwise it swaps the primary layout for
 * the secondary one and leaves the dialog open.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final IncomingMessageDialog dialog;

	ConfirmClickListener(IncomingMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (dialog.virtualKeyboardCheckBox.isChecked()) {
			// Which of the two fixed addresses opens depends on whether purchase or registration
			// is enabled; either one is enough for the first.
			if (Start.isPurchaseEnabled(dialog) || Start.isRegistrationEnabled(dialog)) {
				Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q=pname:com.evrivo.ime.softkeyboard"));
				dialog.startActivity(browser);
				
			} else {
				Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://go.example/fcgid/go.fcg?prod=4688"));
				dialog.startActivity(browser);
			}
			
			dialog.finishWithResult();
		} else {
			dialog.primaryLayout.setVisibility(View.GONE);
			dialog.secondaryLayout.setVisibility(View.VISIBLE);
			{
				// The secondary layout takes the focus before the dialog is told it is shown.
				dialog.secondaryLayout.requestFocus();
				dialog.onSecondaryLayoutShown();
			}
		}
	}
}
