/*
 * Runs a serial-number check through a chain of dialogs and hands the outcome back to the caller
 * with setResult. onCreate reads the "sn" and "type" extras and shows a non-cancelable prompt
 * (dialog id 1) whose button goes to CheckClickListener. checkSerial shows a progress dialog and
 * passes the request to HttpEngine together with a SerialCheckCallback that holds that dialog. The
 * result dialogs come from createDialog. The dismissed flag decides whether onStop ends the
 * activity with result code 351.
 */
package com.evrivo.guard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.evrivo.guard.HttpEngine;
import com.evrivo.guard.Request;
import com.evrivo.guard.RequestUtils;

public class SerialCheckActivity extends Activity {

    /**
     * Read from the "sn" extra in onCreate; checkSerial builds the request from it.
     */
    String serialNumber;
    private int type;

    /**
     * False while only the prompt or the progress dialog has been shown. Any result dialog or
     * finishWithResult sets it, and onStop checks it.
     */
    private boolean dismissed;

    /**
     * Builds a result dialog whose OK button and cancel action both get the same finishWithError
     * flag, so pressing OK and pressing back end the same way. Setting dismissed here means
     * leaving the screen once a result is on display no longer triggers the onStop finish.
     */
    private Dialog createDialog(int message, final boolean finishWithError) {
        dismissed = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(2131165218);
        builder.setMessage(message);
        builder.setPositiveButton(2131165246, new ResultClickListener(this, finishWithError));
        builder.setOnCancelListener(new ResultCancelListener(this, finishWithError));
        return builder.create();
    }

    // Shows a progress dialog and sends the serial number for checking
    static void checkSerial(SerialCheckActivity activity) {
        // The progress dialog is indeterminate and has no title. It is passed to the callback so
        // that the callback can close it when the check completes.
        ProgressDialog dialog = ProgressDialog.show(activity, null, activity.getString(2131165212), true);
        Request request = RequestUtils.buildRequest(activity, activity.serialNumber);
        new HttpEngine().execute(request, new SerialCheckCallback(activity, dialog));
    }

    final void finishWithResult(int resultCode, boolean ui) {
        // The launching intent is reused, so the caller gets back its original extras plus the
        // "ui" flag.
        Intent intent = getIntent();
        intent.putExtra("ui", ui);
        setResult(resultCode, intent);
        dismissed = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        serialNumber = intent.getStringExtra("sn");
        type = intent.getIntExtra("type", 0);

        // Resets the flag for a fresh start, so onStop will finish the activity until a result
        // dialog appears.
        dismissed = false;

        showDialog(1);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;

        // Ids 2 and 3 build result dialogs with finishWithError false, and ids 4, 6 and 7 build
        // them with true. Any other id, 5 included, falls through to the framework default.
        switch (id) {
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(2131165218);
                builder.setMessage(2131165298);
                builder.setPositiveButton(2131165246, new CheckClickListener(this));
                // The prompt cannot be dismissed with back, so the only way forward from it is its
                // button.
                builder.setCancelable(false);
                result = builder.create();
                break;
            case 2:
                result = createDialog(2131165299, false);
                break;
            case 3:
                result = createDialog(2131165300, false);
                break;
            case 4:
                result = createDialog(2131165301, true);
                break;
            case 6:
                result = createDialog(2131165303, true);
                break;
            case 7:
                result = createDialog(2131165304, true);
                break;
            default:
                result = super.onCreateDialog(id);
        }

        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only if the user leaves while the prompt or the progress dialog is up. The activity
        // then finishes with code 351 and ui set to true, instead of staying behind without a
        // result.
        if (!dismissed)
            finishWithResult(351, true);
    }
}
