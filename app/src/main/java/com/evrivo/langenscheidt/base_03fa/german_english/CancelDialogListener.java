/*
 * Removes dialog 3 from LoadBase, the dialog StorageClickListener shows when external storage is
 * not mounted, so it is built again the next time it is shown.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
    CancelDialogListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        loadBase.removeDialog(3);
    }

    final LoadBase loadBase;
}
