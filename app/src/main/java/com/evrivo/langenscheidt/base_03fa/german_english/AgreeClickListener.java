/*
 * Records a positive answer by setting showVirtualKeyboard to true on the dialog, and only then
 * asks the dialog to finish with its result.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class AgreeClickListener implements View.OnClickListener {
	final IncomingMessageDialog dialog;

	AgreeClickListener(IncomingMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.showVirtualKeyboard = true;
		dialog.finishWithResult();
	}
}
