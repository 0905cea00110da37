/*
 * Background task that readies the dictionaries behind a delayed progress dialog. It first tries
 * to unpack a local base archive. Failing that, with network access, a stored serial number and a
 * last activation older than the check period, it sends a guard request; in every other case it
 * checks locally. Results reach the UI thread through publishProgress: TRUE opens LoadBase and
 * FALSE only dismisses the dialog.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.evrivo.guard.Helper;
import com.evrivo.lvl.EvrivoLicenseChecker;

final class LicenseTask extends AsyncTask<Handler, Object, Object> {

	final Launcher launcher;
	private boolean delayed;
	private boolean forceCheck = false;

	/* package */ProgressDialog progressDialog;
	private EvrivoLicenseChecker checker;
	private Handler callbackHandler = new RefreshHandler(this);
	private Handler resultHandler;
	private Runnable dismissRunnable;
	
	public LicenseTask(Launcher launcher, boolean delayed, boolean forceCheck) {
		this.launcher = launcher;
		this.delayed = delayed;
		this.forceCheck = forceCheck;
	}

	/* package */final void checkLicense(boolean underscore) {
		if (checker != null) {
			checker.destroy();
		}
		
		// the dictionaries load on this thread; the screen work goes to the UI thread (onProgressUpdate)
		if (!launcher.initDictionaries(false, underscore)) {
			// A failed initDictionaries sends the user to LoadBase. On success, message 1 goes to
			// resultHandler, which doInBackground must already have set from params[0].
			publishProgress(Boolean.TRUE);
		} else {
			Message.obtain(resultHandler, 1).sendToTarget();
			publishProgress(Boolean.FALSE);
		}
	}

	/**
	 * The forceCheck flag from the constructor becomes initDictionaries' second argument.
	 */
	void recheckLicense() {
		checkLicense(forceCheck);
	}

	private void openLoadBase() {
		Intent i = new Intent(launcher.activity, LoadBase.class);
		launcher.activity.startActivityForResult(i, 1);
	}

	public void dismissDialog() {
		if (dismissRunnable != null) {
			// Removing the pending runnable stops it from running after the dialog has been
			// dismissed.
			launcher.getHandler().removeCallbacks(dismissRunnable);
		}
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected Object doInBackground(Handler... params) {
		resultHandler = params[0];
		// First we are trying to update using local arhived zipped base localy
		final UpdateBase updateBase = new UpdateBase(launcher.context);
		if (updateBase.hasArchive() && updateBase.extract()) {
			// A freshly extracted archive cancels the launcher's start thread and sends TRUE, so
			// LoadBase opens.
			launcher.startThread.cancel();
			publishProgress(Boolean.TRUE);
		} else if (Utils.isNetworkAvailable(launcher.context)) {
			// check license server if previous authorization was > 90 days
			boolean recheck = true;

			// With no stored serial number there is nothing to send, so the task goes straight to
			// the local check.
			if (Start.getPrefs(launcher.context).getString("sn", null) == null) {
				recheck = false;
			} else {
				long lastAuth = Start.getPrefs(launcher.context).getLong("lastActivation", 0);
				// 3 * 30 * 24 * 60 * 60 * 1000 = 7,776,000,000 ms, about 90 days. The L suffix
				// keeps the product in long, since it exceeds Integer.MAX_VALUE.
				final long checkPeriod = 3L * 30 * 24 * 60 * 60 * 1000;
				
				if (System.currentTimeMillis() - lastAuth <= checkPeriod) {
					recheck = false;
				}
			}

			if (recheck) {
		        String serialNumber = Start.getPrefs(launcher.context).getString("sn", null);
				Helper.sendGuardRequest(launcher.context, serialNumber, callbackHandler);
			} else {
				recheckLicense();
			}
		} else {
			recheckLicense();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (Boolean.TRUE.equals(values[0])) {
			openLoadBase();
		}
		dismissDialog();
	}

	final void abort() {
		// cancel(true) may interrupt the background thread, while the dialog is dismissed right
		// away on the calling thread.
		cancel(true);
		dismissDialog();
	}

	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(launcher.activity);
		progressDialog.setTitle(null);
		progressDialog.setMessage(launcher.context.getString(R.string.checking));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		dismissRunnable = new ShowDialogRunnable(this);
		// The dialog is only built here. The runnable goes to the launcher's handler after 1000 ms
		// when delayed, at once otherwise.
		launcher.getHandler().postDelayed(dismissRunnable, delayed ? 1000 : 0);
	}
}
