package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The app-wide registration state: the engine's registration data per dictionary (kept by
 * RegistrationService in the "Registration" preferences), whether a serial number has been
 * registered (a stored serial counts), and messages about a registration shown as one toast.
 */
public class RegistrationHandler {
	private static RegistrationHandler instance;

	private final Context context;
	private final RegistrationService service;
	private boolean registered;
	private boolean success;
	private final ArrayList<CharSequence> messages = new ArrayList<CharSequence>();

	private RegistrationHandler(Context context) {
		this.context = context;
		this.service = RegistrationService.getInstance(context.getSharedPreferences("Registration", Context.MODE_PRIVATE));
		this.registered = Start.getPrefs(context).getString("sn", null) != null;
	}

	// The one instance; a null context returns the instance made before (or null if none is)
	public static synchronized RegistrationHandler getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new RegistrationHandler(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	public static RegistrationHandler get(Context context) {
		return getInstance(context);
	}

	public static RegistrationHandler snapshot(Context context) {
		return getInstance(context);
	}

	public final synchronized boolean isRegistered() {
		return registered;
	}

	public final synchronized void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public final synchronized void setSuccess(boolean success) {
		this.success = success;
	}

	public final synchronized void addMessage(CharSequence message) {
		messages.add(message);
	}

	// Shows the collected messages (one per line) and forgets them
	public final synchronized void show() {
		if (messages.isEmpty()) {
			return;
		}
		String text = TextUtils.join("\n", messages);
		messages.clear();
		if (success) {
			Utils.showToastWithIcon(context, text, R.drawable.green_check);
		} else {
			Utils.showToastMessage(context, text);
		}
	}

	public final boolean getRegistrationData(int dictId, int[] registrationData) {
		return RegistrationService.readRow(dictId, registrationData);
	}

	public final void saveRegistrationData(int dictId, int[] registrationData) {
		service.storeRow(dictId, registrationData);
	}
}
