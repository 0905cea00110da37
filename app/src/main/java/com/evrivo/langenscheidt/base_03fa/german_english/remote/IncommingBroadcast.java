/*
 * Answers a broadcast by naming this package as manager in a RECEIVE_MANAGER broadcast; aborting
 * first stops lower-priority receivers of an ordered broadcast from answering too.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Incomming Broadcast.
 */
public class IncommingBroadcast extends BroadcastReceiver 
{
	/**
	 * Roadcast listener.
	 */
    @Override
    public void onReceive (Context context, Intent intent) 
    {
    	if (!getAbortBroadcast())
    	{
        	abortBroadcast();

        	context.sendBroadcast (new Intent ("com.paragon.evrivo.action.RECEIVE_MANAGER").putExtra ("manager", "com.evrivo.langenscheidt.base_03fa.german_english"));
       	}
    }
}
