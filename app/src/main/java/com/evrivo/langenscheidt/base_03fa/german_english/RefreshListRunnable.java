/*
 * When run, starts a new FavoritesLoadTask for the activity, passing the activity's favorites as
 * its only argument.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

/** Reloads FavoritesActivity's list from the favourites. */
final class RefreshListRunnable implements Runnable {
	final FavoritesActivity activity;

	RefreshListRunnable(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new FavoritesLoadTask(activity).execute(new Favorites[] { activity.favorites });
	}
}
