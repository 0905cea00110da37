package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
    final FuzzySearch search;
    
    SearchButtonClickListener(FuzzySearch search) {
		this.search = search;
	}

	public void onClick(View v) {
	  String s = search.searchInput.getText().toString();
	  if (!s.trim().equals("")) {
		 FuzzySearch.startSearch(search, s, v.getId());
	  }
	}
}
