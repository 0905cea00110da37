package com.evrivo.guard.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the activation server's answer (HttpEngine: what 1 with the body) and shows the result
 * dialog. The answer is one number: 1 activated (dialog 2), 2 or 4 already activated (dialog 3),
 * 0 invalid (dialog 4), 3 refused (dialog 6); no answer or anything else gives dialog 7.
 */
final class SerialCheckCallback extends Handler {
	final SerialCheckActivity activity;
	final ProgressDialog dialog;

	SerialCheckCallback(SerialCheckActivity activity, ProgressDialog dialog) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		int id = 7;
		if (msg.what == 1) {
			try {
				switch (Integer.parseInt(((String) msg.obj).trim())) {
					case 1:
						id = 2;
						break;
					case 2:
					case 4:
						id = 3;
						break;
					case 0:
						id = 4;
						break;
					case 3:
						id = 6;
						break;
				}
			} catch (NumberFormatException e) {
				id = 7;
			}
		}
		if (!activity.isFinishing()) {
			activity.showDialog(id);
		}
	}
}
