package com.evrivo.guard.ui;

import android.content.DialogInterface;

// Back on a result dialog: like OK, but after an error the typed serial is cleared
final class ResultCancelListener implements DialogInterface.OnCancelListener {
	final SerialCheckActivity activity;
	final boolean finishWithError;

	ResultCancelListener(SerialCheckActivity activity, boolean finishWithError) {
		this.activity = activity;
		this.finishWithError = finishWithError;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finishWithResult(finishWithError ? 151 : 251, false);
	}
}
