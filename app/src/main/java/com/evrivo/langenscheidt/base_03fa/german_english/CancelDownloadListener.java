/*
 * Dialog button that closes LoadBase's dialog 0 without starting the download.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener
{
    CancelDownloadListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // removeDialog, unlike dismiss, also drops the cached dialog, so showDialog builds it
        // anew.
        loadBase.removeDialog(0);
    }

    final LoadBase loadBase;
}
