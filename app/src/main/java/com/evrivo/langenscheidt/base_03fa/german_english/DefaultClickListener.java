/*
 * Forwards a view click to LoadBase.onStorageSelected for the held LoadBase, whichever view was
 * clicked.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class DefaultClickListener implements View.OnClickListener
{
    DefaultClickListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(final View view)
    {
        LoadBase.onStorageSelected(this.loadBase);
    }

    final LoadBase loadBase;
}
