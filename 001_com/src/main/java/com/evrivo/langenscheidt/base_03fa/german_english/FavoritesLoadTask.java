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
