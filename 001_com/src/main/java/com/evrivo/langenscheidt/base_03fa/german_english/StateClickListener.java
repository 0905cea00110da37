package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class StateClickListener implements View.OnClickListener
{
    StateClickListener(final LoadBase loadBase)
    {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(final View view)
    {
        switch( this.loadBase.step )
        {
            default:
                break;

            case 3:
                LoadBase.access$1900(this.loadBase);
                this.loadBase.messageView.setText(this.loadBase.downloadMessage);
                this.loadBase.step = 2;
                break;

            case 2:
                this.loadBase.showFirstStep();
                this.loadBase.step = 1;
                break;

            case 4:
                LoadBase.access$1900(this.loadBase);
                this.loadBase.continueLoading();
                break;
        }
    }

    final LoadBase loadBase;
}
