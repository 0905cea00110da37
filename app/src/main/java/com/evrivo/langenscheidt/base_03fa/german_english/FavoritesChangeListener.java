/*
 * History.ChangeListener adapter that holds the activity only to call refreshList and keeps no
 * state of its own.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

/** Refreshes FavoritesActivity's list when the favourites change. */
final class FavoritesChangeListener implements History.ChangeListener {
	final FavoritesActivity activity;

	FavoritesChangeListener(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.refreshList();
	}
}
