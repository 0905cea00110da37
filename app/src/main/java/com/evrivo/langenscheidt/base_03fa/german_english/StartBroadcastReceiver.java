/*
 * Passes every received broadcast, together with the two flags fixed at construction, to Start's
 * media-change handling.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StartBroadcastReceiver extends BroadcastReceiver 
{
	final boolean loadNow;
	final boolean deferLoading;
	final Start start;
		
	StartBroadcastReceiver(Start start, boolean loadNow, boolean deferLoading)
	{
		super();
		this.start = start;
		this.loadNow = loadNow;
		this.deferLoading = deferLoading;
	}

    @Override
	public void onReceive(Context context, Intent intent)
    {
        // No action filtering happens here; which broadcasts arrive depends on how the receiver is
        // registered.
        Start.onMediaChanged(start, intent, loadNow, deferLoading);
    }
}
