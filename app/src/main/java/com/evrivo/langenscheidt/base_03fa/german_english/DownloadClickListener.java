/*
 * View click that passes LoadBase's mode choice to its static onModeSelected helper.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener
{
    DownloadClickListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(final View view)
    {
        // The listener keeps no state, and LoadBase decides what the click does.
        LoadBase.onModeSelected(this.loadBase);
    }

    final LoadBase loadBase;
}
