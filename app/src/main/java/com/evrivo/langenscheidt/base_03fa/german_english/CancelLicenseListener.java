/*
 * When the user cancels the license dialog, for example with the back key, closes it through
 * Mobile.closeDialog without writing any preference.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelLicenseListener implements DialogInterface.OnCancelListener
{
    CancelLicenseListener(final Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        Mobile.closeDialog(dialog);
    }

    final Activity activity;
}
