/*
 * Redirects typing to the search box: a printable key replaces the box's whole text with that one
 * character, e.g. "a", and focuses the box.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {
    final FuzzySearch search;

    SearchKeyListener(FuzzySearch search) {
	   this.search = search;
    }
	
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	  if (event.isPrintingKey()) {
		search.searchInput.setText(String.valueOf((char) event.getUnicodeChar()));
		search.searchInput.requestFocus();
	  }
	
	  // Returning false leaves the event unconsumed, so normal key handling still runs.
	  return false;
    }
}
