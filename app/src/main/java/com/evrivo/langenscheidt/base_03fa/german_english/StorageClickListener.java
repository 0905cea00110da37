/*
 * Advances LoadBase's screen flow on a click according to screenState. State 2 shows the storage
 * status, and state 3 switches to the load-from-card message and to state 4. State 4 tries to use
 * the files on external storage.
 */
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
        switch( this.loadBase.screenState )
        {
            default:
                break;

            case 2:
                LoadBase.showLoadingPanel(this.loadBase);
                this.loadBase.showStorageStatus();
                break;

            case 3:
                LoadBase.showLoadingPanel(this.loadBase);
                this.loadBase.statusText.setText(this.loadBase.getString(R.string.LOAD_FROM_SDCARD));
                this.loadBase.screenState = 4;
                break;

            case 4:
                // With storage mounted, the main files finish with result 4 and their absence
                // shows dialog 4, which RetryListener removes; unmounted storage shows dialog 3,
                // which CancelDialogListener removes.
                if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
                {
                    if( LoadBase.hasMainFiles(this.loadBase) )
                    {
                        this.loadBase.finishWithResult(4);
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
