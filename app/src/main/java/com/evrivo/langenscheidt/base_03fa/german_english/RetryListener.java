/*
 * Retry button of dialog 4, which is shown when mounted storage lacks the main files: it removes
 * that dialog, sets screenState back to 1 and shows the start panel.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class RetryListener implements DialogInterface.OnClickListener
{
    RetryListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        loadBase.removeDialog(4);
        loadBase.screenState = 1;
        loadBase.showStartPanel();
    }

    final LoadBase loadBase;
}
