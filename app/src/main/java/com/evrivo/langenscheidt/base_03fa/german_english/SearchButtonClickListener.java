/*
 * Starts a fuzzy search from the input text on click and ignores blank input. The untrimmed query
 * and the clicked view's id are passed on.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
    final FuzzySearch search;
    
    SearchButtonClickListener(FuzzySearch search) {
		this.search = search;
	}

	public void onClick(View v) {
	  String query = search.searchInput.getText().toString();
	  if (!query.trim().equals("")) {
		 FuzzySearch.startSearch(search, query, v.getId());
	  }
	}
}
