/*
 * Shows a sync login dialog whose email and password fields are prefilled from the evrivo_settings
 * preferences. getDialog builds a fresh dialog on every call and attaches
 * SyncPasswordClickListener to the OK button. showDialog then shows that dialog and replaces the
 * OK button's view listener with SyncDialogClickListener.
 */
package com.evrivo.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrivo.langenscheidt.base_03fa.german_english.R;

public class PreferenceSyncParameterDialog extends DialogPreference  {

    public SharedPreferences prefs;
    DialogInterface.OnClickListener clickListener;

    public PreferenceSyncParameterDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreferenceSyncParameterDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor opens the evrivo_settings store that getDialog reads.
        prefs = context.getSharedPreferences("evrivo_settings", Context.MODE_PRIVATE);
    }

    @Override
    public Dialog getDialog() {
        // Inflate the sync settings contents
        View messageView = LayoutInflater.from(getContext()).inflate(R.layout.sync_settings, null);

        // Set up the dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(messageView);
        dialogBuilder.setTitle(R.string.settings_sync_title);
        dialogBuilder.setMessage(R.string.settings_sync_message);

        EditText email = (EditText) messageView.findViewById(R.id.sync_email);
        email.setText(prefs.getString("sync_email", ""));

        EditText password = (EditText) messageView.findViewById(R.id.sync_password);
        password.setText(prefs.getString("sync_pass", ""));

        // The stored password is passed to the listener, so that it can tell an unchanged field
        // from new input.
        String lastPassword = prefs.getString("sync_pass", "");
        clickListener = new SyncPasswordClickListener(this, messageView, lastPassword);

        dialogBuilder.setPositiveButton(getContext().getString(android.R.string.ok), clickListener);

        return dialogBuilder.create();
    }

    @Override
    protected void showDialog(Bundle state) {
        AlertDialog newDialog = (AlertDialog) getDialog();
        newDialog.show();

        // The button exists only after show(). Replacing its view listener bypasses the default
        // handler, which would call the DialogInterface listener and then dismiss the dialog.
        Button bOk = newDialog.getButton(AlertDialog.BUTTON1);
        bOk.setOnClickListener(new SyncDialogClickListener(this, newDialog));
    }
}
