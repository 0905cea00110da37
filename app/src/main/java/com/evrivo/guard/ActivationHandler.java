/*
 * Runs on the looper it is given and turns a guard server reply into stored activation state. A
 * what of 1 carries the reply text in obj, which is parsed as an integer. Codes 0 and 3 clear the
 * saved serial number and last-activation time and show a registration error, plus a detail link
 * when one is configured. Codes 1, 2 and 4 store the current time. Another what value, an unlisted
 * code, or an exception such as a non-numeric reply still ends in sending the prepared message, so
 * the waiting handler is notified on each of these paths.
 */
package com.evrivo.guard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.RegistrationHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.Utils;

final class ActivationHandler extends Handler {

	final Context context;
	/**
	 * Prepared for the caller's handler; it is sent once handling finishes.
	 */
	final Message message;

	ActivationHandler(Looper looper, Context context, Message message) {
		super(looper);
		this.context = context;
		this.message = message;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		try {
			final int returnCode;

			if (msg.what == 1) {
				String response = (String) msg.obj;
				// trim drops surrounding whitespace before parsing; a NumberFormatException goes
				// to the catch below.
				returnCode = Integer.parseInt(response.trim());

				Log.i("EvriVo", "Guard answer:" + returnCode);

				switch (returnCode) {
					case 0:
					case 3:
						Helper.saveSerialNumber(context, null);
						Helper.saveLastActivation(context, 0);

						final RegistrationHandler registrationHandler = RegistrationHandler.getInstance(context.getApplicationContext());

						registrationHandler.setRegistered(false);
						registrationHandler.setSuccess(false);
						registrationHandler.addMessage(Utils.fromHtml(context.getString(R.string.snError)));
						String url = context.getString(R.string.snErrorDetailedLink);
						if (!TextUtils.isEmpty(url)) {
							registrationHandler.addMessage(Utils.fromHtml(url));
						}
						registrationHandler.show();
						break;
					case 1:
					case 2:
					case 4:
						// Все хорошо - сохраняем время последней регистрации
						Helper.saveLastActivation(context, System.currentTimeMillis());
						break;
				}

				message.sendToTarget();
			} else {
				message.sendToTarget();
			}

		} catch (Exception ex) {
			// Даже ошибки не должны влиять на нашу работу
			message.sendToTarget();
		}
	}
}
