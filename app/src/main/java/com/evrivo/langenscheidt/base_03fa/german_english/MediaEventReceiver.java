/*
 * Storage broadcast receiver for RemoteEvriVoService that drops its cache and dictionaries on
 * eject and reloads them on mount.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes RemoteEvriVoService's dictionaries when the card is ejected and reloads them when it is mounted. */
final class MediaEventReceiver extends BroadcastReceiver {
	final RemoteEvriVoService service;

	MediaEventReceiver(RemoteEvriVoService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
			// The cache is static, so it is cleared even when the service holds no dictionaries.
			RemoteEvriVoService.cache.clear();
			if (service.dictionaries != null) {
				service.dictionaries.close();
				// Nulling the field marks the dictionaries closed, so a repeated eject skips the
				// close.
				service.dictionaries = null;
			}
		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			// The reload runs even while dictionaries are still open.
			service.loadDictionaries(true);
		}
	}
}
