package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

/**
 * FavoritesActivity's confirmation: the "Yes" button (the negative one) deletes the word, or all
 * words when all is set.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final FavoritesActivity activity;
	final boolean all;
	final WordItem item;

	ConfirmDialogListener(FavoritesActivity activity, boolean all, WordItem item) {
		this.activity = activity;
		this.all = all;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			if (all) {
				for (Object word : activity.favorites.getSortedAddedItems())
					activity.favorites.removeItem((WordItem) word);
			} else {
				activity.favorites.removeItem(item);
			}
		}
		dialog.dismiss();
	}
}
