/*
 * Runnable that rebuilds the favorites list of the given activity by calling
 * FavoritesActivity.initList on it.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class FavoritesRefreshRunnable implements Runnable {
    final FavoritesActivity activity;

    FavoritesRefreshRunnable(FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FavoritesActivity.initList(activity);
    }
}
