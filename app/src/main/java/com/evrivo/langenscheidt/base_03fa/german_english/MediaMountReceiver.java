/*
 * Storage broadcast receiver acting on DictionaryProvider's static dictionaries, which are closed
 * on eject and opened again through initServices on mount.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes DictionaryProvider's dictionaries when the card is ejected and reloads them when it is mounted. */
final class MediaMountReceiver extends BroadcastReceiver {
	final DictionaryProvider provider;

	MediaMountReceiver(DictionaryProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
			// The null check makes a second eject broadcast do nothing.
			if (DictionaryProvider.dictionaries != null) {
				DictionaryProvider.dictionaries.close();
				// Clearing the static field is what lets the mount branch below reload.
				DictionaryProvider.dictionaries = null;
			}
		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()) && DictionaryProvider.dictionaries == null) {
			provider.initServices();
		}
	}
}
