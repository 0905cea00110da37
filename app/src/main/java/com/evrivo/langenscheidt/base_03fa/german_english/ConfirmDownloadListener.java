/*
 * Dialog button that starts LoadBase's download and then removes confirmation dialog 0.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener
{
    ConfirmDownloadListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // The static helper takes the activity, and removing the dialog afterwards discards its
        // cached instance.
        LoadBase.beginDownload(loadBase);
        loadBase.removeDialog(0);
    }

    final LoadBase loadBase;
}
