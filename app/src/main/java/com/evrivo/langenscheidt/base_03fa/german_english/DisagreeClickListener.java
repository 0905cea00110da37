/*
 * Records a negative answer by clearing showVirtualKeyboard on the dialog before it finishes with
 * its result.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class DisagreeClickListener implements View.OnClickListener {
	final IncomingMessageDialog dialog;

	DisagreeClickListener(IncomingMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.showVirtualKeyboard = false;
		dialog.finishWithResult();
	}
}
