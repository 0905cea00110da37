/*
 * Any message, whatever its what value, makes the license task recheck its license on this
 * handler's thread.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler
{
    RefreshHandler(final LicenseTask licenseTask)
    {
        this.task = licenseTask;
    }

    @Override
    public final void handleMessage( final Message message )
    {
        this.task.recheckLicense();
    }

    final LicenseTask task;
}
