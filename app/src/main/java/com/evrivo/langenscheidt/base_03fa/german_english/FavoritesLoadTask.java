package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.AsyncTask;

import java.util.List;

/**
 * Takes the favourites in word order and shows them in FavoritesActivity's list through a
 * HistoryAdp over an unlimited HistorySimple.
 */
final class FavoritesLoadTask extends AsyncTask<Favorites, Void, HistorySimple> {
	final FavoritesActivity activity;

	FavoritesLoadTask(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	protected HistorySimple doInBackground(Favorites... favorites) {
		// with a sync account (settings), the favourites newer than the last sync go to the server and its answer is merged
		android.content.SharedPreferences prefs = activity.getSharedPreferences("evrivo_settings", android.content.Context.MODE_PRIVATE);
		if (prefs.getString("sync_email", "").length() > 0) {
			try {
				long last = prefs.getLong("last_sync_favorites", 0L), now = System.currentTimeMillis();
				com.evrivo.sync.FavoritesParser reply = new com.evrivo.sync.SyncClient(new java.net.URI(activity.getString(R.string.sync_host)),
						prefs.getString("sync_email", ""), prefs.getString("sync_pass", "")).syncFavorites(favorites[0].collectItemsNewerThan(last, activity.launcher), last, 0);
				if (reply.isSuccess()) {
					favorites[0].mergeSyncList(reply.getFavorites(), activity.launcher);
					prefs.edit().putLong("last_sync_favorites", now).commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List items = favorites[0].getSortedAddedItems();
		HistorySimple list = new HistorySimple((byte) 0);
		// addItem puts each word first, so the last word goes in first
		for (int i = items.size() - 1; i >= 0; --i)
			list.addItem((WordItem) items.get(i));
		return list;
	}

	@Override
	protected void onPostExecute(HistorySimple list) {
		activity.setProgressBarIndeterminateVisibility(false);
		activity.listView.setAdapter(new HistoryAdp(activity, list, activity.launcher));
	}
}
