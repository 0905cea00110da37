package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Environment;
import android.view.View;

final class StorageClickListener implements View.OnClickListener
{
    StorageClickListener(final LoadBase loadBase)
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

            case 2:
                LoadBase.access$1900(this.loadBase);
                this.loadBase.continueLoading();
                break;

            case 3:
                LoadBase.access$1900(this.loadBase);
                this.loadBase.messageView.setText(this.loadBase.getString(R.string.LOAD_FROM_SDCARD));
                this.loadBase.step = 4;
                break;

            case 4:
                if( Environment.getExternalStorageState().equals("mounted") )
                {
                    if( LoadBase.access$2300(this.loadBase) )
                    {
                        this.loadBase.runStep(4);
                        return;
                    }
                    this.loadBase.showDialog(4);
                    return;
                }
                this.loadBase.showDialog(3);
                break;
        }
    }

    final LoadBase loadBase;
}
