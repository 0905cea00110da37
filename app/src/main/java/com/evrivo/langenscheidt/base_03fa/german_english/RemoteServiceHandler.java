/*
 * Runs remote service work on the given looper. Message 1 translates the service's URI and then
 * queues message 2, which reports a result to every registered callback. Message 3 saves a
 * dictionary sound to a file; other codes are ignored.
 */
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

		case 1:
			service.translateUri(service.uri);
			sendMessage(obtainMessage(2));
			break;

		case 2:
			int count = service.callbacks.beginBroadcast();
			// A RemoteException from one callback is ignored, so the rest still receive the
			// result.
			for(int j = 0; j < count; j++)
				try
				{
					((IRemoteServiceCallback)service.callbacks.getBroadcastItem(j)).onResult("dd", false);
				}
				catch(RemoteException e) { }

			// Must follow beginBroadcast before another broadcast can begin.
			service.callbacks.finishBroadcast();
			break;

		case 3:
			int dictId = message.getData().getInt("dictId");
			int soundId = message.getData().getInt("soundId");
			String filePath = message.getData().getString("fileStr");
			service.dictionaries.getDictionary(dictId).saveSound(soundId, new File(filePath));
			break;
		}
	}

	final RemoteEvriVoService service;
}
