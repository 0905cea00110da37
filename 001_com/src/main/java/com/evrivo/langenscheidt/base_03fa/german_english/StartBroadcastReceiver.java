package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StartBroadcastReceiver extends BroadcastReceiver 
{
	final boolean firstFlag;
	final boolean secondFlag;
	final Start start;
		
	StartBroadcastReceiver(Start self, boolean flag2, boolean flag3)
	{
		super();
		start = self;
		firstFlag = flag2;
		secondFlag = flag3;
	}

    @Override
	public void onReceive(Context context, Intent intent1)
    {
        Start.onMediaChanged(start, intent1, firstFlag, secondFlag);
    }
}
