/*
 * Holds one Launcher for the whole process; it is created in the constructor and initialized in
 * onCreate. Activities get it bound to themselves through getLauncherFor. getLicensedLauncher also
 * loads dictionaries on first use with a license flag, and returns null if that load fails.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.app.Application;

import com.evrivo.lvl.EvrivoLicenseChecker;

public class EvriVoApplication extends Application {
	private Launcher launcher;

	public EvriVoApplication() {
		launcher = new Launcher();
	}

	public final Launcher getLauncher() {
		return launcher;
	}

	public final Launcher getLauncherFor(Activity context) {
		return launcher.setActivity(context);
	}

	public final Launcher getLicensedLauncher(Activity context) {
		Launcher launcher = getLauncherFor(context);
		if (!launcher.isLoaded()) {
			EvrivoLicenseChecker checker = EvrivoLicenseChecker.createChecker(context);
            // The flag is true only when the buy-button resource is set and the checker reports a
            // license.
            boolean licensed = Utils.getBoolean(this, R.bool.with_buy_button) && checker.isLicensed();
			if (!launcher.initDictionaries( licensed, true)) {
				launcher = null;
			}
		}
		return launcher;
	}

	public void onCreate() {
		super.onCreate();
		launcher.initialize(this);
	}

	public void onTerminate() {
		super.onTerminate();
		if (launcher != null) {
			launcher.release();
		}
	}


}
