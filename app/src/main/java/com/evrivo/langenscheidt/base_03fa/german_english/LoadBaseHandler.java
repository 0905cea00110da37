/*
 * Sends loading events to the static LoadBase.instance, which must be set before any message
 * arrives. What 0 restarts streaming, 1 finishes with result 3, 2 restarts streaming and shows
 * error dialog 2, and 3 reports that loading is complete.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class LoadBaseHandler extends Handler
{
    @Override
    public final void handleMessage( final Message msg )
    {
        switch( msg.what )
        {
            default:
                break;

            case 1:
                LoadBase.instance.finishWithResult(3);
                break;

            case 0:
                LoadBase.restartStreaming(LoadBase.instance);
                break;

            case 2:
                LoadBase.restartStreaming(LoadBase.instance);
                final Bundle data = msg.getData();
                // Set before showDialog(2) so the dialog can show this message.
                LoadBase.instance.errorMessage = data.getString("Error");
                LoadBase.instance.showDialog(2);
                break;

            case 3:
                LoadBase.instance.onLoadComplete();

        }
        super.handleMessage(msg);
    }
}
