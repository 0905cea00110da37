package com.evrivo.guard.ui;

import android.content.DialogInterface;

// OK on the confirm dialog: sends the serial number to the activation server
final class CheckClickListener implements DialogInterface.OnClickListener {
	final SerialCheckActivity activity;

	CheckClickListener(SerialCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SerialCheckActivity.checkSerial(activity);
	}
}
