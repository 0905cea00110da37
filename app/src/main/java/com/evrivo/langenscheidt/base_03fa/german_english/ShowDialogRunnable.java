/*
 * Shows the license task's progress dialog unless the launcher's activity is already finishing.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class ShowDialogRunnable implements Runnable
{
    ShowDialogRunnable(final LicenseTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        if( !this.task.launcher.activity.isFinishing() )
            this.task.progressDialog.show();
    }

    final LicenseTask task;
}
