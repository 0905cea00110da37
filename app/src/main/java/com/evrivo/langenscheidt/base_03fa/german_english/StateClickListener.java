/*
 * Moves LoadBase's screens by screenState: from 3 it shows the loading panel with baseMessage and
 * moves to 2, and from 2 it shows the start panel and moves to 1. From 4 it shows the storage
 * status again and keeps the state; any other state does nothing.
 */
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
        switch( this.loadBase.screenState )
        {
            default:
                break;

            case 3:
                LoadBase.showLoadingPanel(this.loadBase);
                this.loadBase.statusText.setText(this.loadBase.baseMessage);
                this.loadBase.screenState = 2;
                break;

            case 2:
                this.loadBase.showStartPanel();
                this.loadBase.screenState = 1;
                break;

            case 4:
                LoadBase.showLoadingPanel(this.loadBase);
                this.loadBase.showStorageStatus();
                break;
        }
    }

    final LoadBase loadBase;
}
