package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.paragon.Iservice.IRemoteServiceCallback;

import java.io.File;

final class RemoteServiceHandler extends Handler
{
	public RemoteServiceHandler(RemoteEvriVoService remoteEvriVoService, Looper looper)
	{
		super(looper);
		service = remoteEvriVoService;
	}

	public final void handleMessage(Message message)
	{
		switch(message.what)
		{
		default:
			return;

		case 1: // '\001'
			service.translateUri(service.uri);
			sendMessage(obtainMessage(2));
			break;

		case 2: // '\002'
			int i = service.callbacks.beginBroadcast();
			for(int j = 0; j < i; j++)
				try
				{
					((IRemoteServiceCallback)service.callbacks.getBroadcastItem(j)).onResult("dd", false);
				}
				catch(RemoteException remoteexception) { }

			service.callbacks.finishBroadcast();
			break;

		case 3: // '\003'
			int k = message.getData().getInt("dictId");
			int l = message.getData().getInt("soundId");
			String s = message.getData().getString("fileStr");
			service.dictionaries.getDictionary(k).saveSound(l, new File(s));
			break;
		}
	}

	final RemoteEvriVoService service;
}
