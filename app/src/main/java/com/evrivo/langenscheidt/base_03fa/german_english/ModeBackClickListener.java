/*
 * Back button on LoadBase's mode panel that hides that panel, shows the start panel again and
 * records screen state 1.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class ModeBackClickListener implements View.OnClickListener
{
    ModeBackClickListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(final View view)
    {
        this.loadBase.modePanel.setVisibility(View.GONE);
        this.loadBase.startPanel.setVisibility(View.VISIBLE);
        // This is set together with the panel swap so screenState matches what is shown.
        this.loadBase.screenState = 1;
    }

    final LoadBase loadBase;
}
