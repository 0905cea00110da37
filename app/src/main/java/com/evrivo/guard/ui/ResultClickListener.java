package com.evrivo.guard.ui;

import android.content.DialogInterface;

// OK on a result dialog: 251 (register the serial) after a good answer, 151 (show the
// registration dialog again, keeping the typed serial) after an error
final class ResultClickListener implements DialogInterface.OnClickListener {
	final SerialCheckActivity activity;
	final boolean finishWithError;

	ResultClickListener(SerialCheckActivity activity, boolean finishWithError) {
		this.activity = activity;
		this.finishWithError = finishWithError;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finishWithResult(finishWithError ? 151 : 251, true);
	}
}
