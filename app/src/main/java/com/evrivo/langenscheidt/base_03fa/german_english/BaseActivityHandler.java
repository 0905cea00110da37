/*
 * Starts word playback on the handler's thread. A message with what 0 carries "dictId" and
 * "position" in its data and is paired in the activity's pendingViews with the list row whose word
 * text is played.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler
{
    BaseActivityHandler(final BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        super.handleMessage(msg);
        final int wordId = msg.getData().getInt("position");
        switch( msg.what )
        {
            default:
                return;

            case 0:
                // Removing by the message object fetches the row and drops the entry in one step,
                // so the message must be put there before it is sent.
                final ViewHolderList holder = (ViewHolderList) this.activity.pendingViews.remove(msg);
                this.activity.launcher.playWord(msg.getData().getInt("dictId"), wordId, holder.word.getText().toString(), holder);
                return;
        }
    }

    final BaseActivity  activity;
}
