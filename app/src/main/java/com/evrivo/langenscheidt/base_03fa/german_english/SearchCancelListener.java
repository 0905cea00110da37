/*
 * When its dialog is cancelled, interrupts the running search thread if one exists; the search
 * itself has to notice the interrupt in order to stop.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class SearchCancelListener implements DialogInterface.OnCancelListener {
	final FuzzySearch search;
	
	SearchCancelListener(FuzzySearch search) {
		this.search = search;
	}

	public void onCancel(DialogInterface dialog) {
		if (search.searchThread != null) {
			search.searchThread.interrupt();
		}
	}
}
