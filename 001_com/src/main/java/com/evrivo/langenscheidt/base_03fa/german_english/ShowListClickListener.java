package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class ShowListClickListener implements View.OnClickListener
{
    ShowListClickListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(final View view)
    {
        this.loadBase.modePanel.setVisibility(8);
        this.loadBase.startPanel.setVisibility(0);
        this.loadBase.screenState = 1;
    }

    final LoadBase loadBase;
}
