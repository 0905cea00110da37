/*
 * Handles OK in the sync login dialog. It reads the entered email and password, hides the status
 * text, shows the progress bar, and starts SyncLoginTask with the email and a password hash.
 */
package com.evrivo.settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivo.langenscheidt.base_03fa.german_english.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class SyncPasswordClickListener implements DialogInterface.OnClickListener {
    final PreferenceSyncParameterDialog dialog;
    final String savedPassword;
    final View view;

    SyncPasswordClickListener(PreferenceSyncParameterDialog dialog, View view, String savedPassword) {
        this.dialog = dialog;
        this.view = view;
        this.savedPassword = savedPassword;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText email = (EditText) view.findViewById(R.id.sync_email);
        final String emailText = email.getText().toString();
        EditText password = (EditText) view.findViewById(R.id.sync_password);
        final String pass = password.getText().toString();
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.sync_progress);
        final TextView textView = (TextView) view.findViewById(R.id.sync_status);
        textView.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        String passwordHash = savedPassword;

        // An unchanged field is taken to hold the stored value and is sent as it is; new input is
        // hashed with MD5 over the bytes in the default charset.
        if (!pass.equals(savedPassword)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(pass.getBytes());

                // BigInteger with signum 1 reads the 16 bytes as a positive number, and %032x pads
                // with zeros, so a digest starting with 0x0a gives 0a rather than a.
                passwordHash = String.format("%032x", new java.math.BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        // Here dialog is the DialogInterface parameter, which shadows the field of the same name.
        new SyncLoginTask(this, emailText, passwordHash, progressBar, dialog).execute();
    }
}
