/*
 * Checks sync credentials off the UI thread and shows the result in the password dialog.
 * doInBackground runs authenticate, which builds a SyncClient for the host in R.string.sync_host
 * and pings it. If the ping succeeds, the email and password are saved to the dialog's prefs and
 * both last-sync times are reset to 0. Any exception becomes CONNECTION_REFUSE. onPostExecute then
 * hides the progress bar. It closes the dialog on AUTH, and otherwise fills and shows the
 * error_sync_password text.
 */
package com.evrivo.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.sync.SyncClient;

import java.net.URI;

final class SyncLoginTask extends AsyncTask {
    final String email;
    final String password;
    final ProgressBar progressBar;
    final DialogInterface dialog;
    final SyncPasswordClickListener passwordListener;


    SyncLoginTask(SyncPasswordClickListener passwordListener, String email, String password, ProgressBar progressBar, DialogInterface dialog) {

        this.passwordListener = passwordListener;
        this.email = email;
        this.password = password;
        this.progressBar = progressBar;
        this.dialog = dialog;

    }


    private AuthResult authenticate() {
        try {
            // Any exception, such as a malformed sync_host URI, goes to the catch and yields
            // CONNECTION_REFUSE, not NOT_AUTH.
            SyncClient syncClient = new SyncClient(new URI(passwordListener.dialog.getContext().getString(R.string.sync_host)), email, password);
            if (syncClient.ping()) {
                SharedPreferences.Editor editor = passwordListener.dialog.prefs.edit();
                editor.putString("sync_email", email);
                editor.putString("sync_pass", password);
                // Both timestamps are zeroed in the same edit that stores the new credentials.
                editor.putLong("last_sync", 0L);
                editor.putLong("last_sync_favorites", 0L);
                // commit() writes synchronously, which is acceptable here because authenticate
                // runs on the background thread.
                editor.commit();
                return AuthResult.AUTH;
            } else {
                return AuthResult.NOT_AUTH;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return AuthResult.CONNECTION_REFUSE;
        }

    }

    // This is called in a background thread.
    @Override
    protected final Object doInBackground(Object[] args) {
        return authenticate();
    }


    // Called in the UI thread, so we can mess with the UI
    @Override
    protected final void onPostExecute(Object result0) {
        // The cast holds because authenticate returns a non-null AuthResult on every path.
        AuthResult result = (AuthResult) result0;
        if (result == AuthResult.AUTH) {
            progressBar.setVisibility(View.GONE);
            // Only success closes the dialog; both failures leave it open with an error message
            // visible.
            dialog.dismiss();

        } else if (result == AuthResult.NOT_AUTH) {
            progressBar.setVisibility(View.GONE);
            ((TextView) passwordListener.view.findViewById(R.id.error_sync_password)).setText(R.string.error_login_password);
            ((TextView) passwordListener.view.findViewById(R.id.error_sync_password)).setVisibility(View.VISIBLE);
        } else if (result == AuthResult.CONNECTION_REFUSE) {
            progressBar.setVisibility(View.GONE);
            ((TextView) passwordListener.view.findViewById(R.id.error_sync_password)).setText(R.string.error_sync_connection);
            ((TextView) passwordListener.view.findViewById(R.id.error_sync_password)).setVisibility(View.VISIBLE);
        }
        super.onPostExecute(result);
    }

}
