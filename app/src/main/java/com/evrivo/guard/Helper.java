/*
 * Static entry point for a guard check, plus the two preference writers it relies on.
 * sendGuardRequest builds the request from the serial number and passes it to HttpEngine together
 * with an ActivationHandler on the main looper. That handler forwards a message to the caller's
 * handler once the answer is handled. Both writers use commit, so they write synchronously and
 * return whether the write succeeded.
 */
package com.evrivo.guard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrivo.langenscheidt.base_03fa.german_english.Start;

public class Helper {
	
	public static void sendGuardRequest(final Context context, String serialNumber, Handler serialNumberEnteredHandler) {
		final Message message = Message.obtain(serialNumberEnteredHandler);

		Request request = RequestUtils.buildRequest(context, serialNumber);
		
		new HttpEngine().execute(request, new ActivationHandler(Looper.getMainLooper(), context, message));
	}

	public static boolean saveSerialNumber(Context context, String serialNumber) {
		SharedPreferences.Editor editor = Start.getPrefs(context).edit();
		editor.putString("sn", serialNumber);
		return editor.commit();
	}
	
	public static boolean saveLastActivation(Context context, long time) {
		SharedPreferences.Editor editor = Start.getPrefs(context).edit();
		editor.putLong("lastActivation", time);
		return editor.commit();
	}
	
}
