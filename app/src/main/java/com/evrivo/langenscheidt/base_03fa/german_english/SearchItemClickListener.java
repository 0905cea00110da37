/*
 * Opens the translation for a tapped fuzzy-search row after giving the item an original word id.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;
import android.widget.AdapterView;

import com.evrivo.engine.IFilteredDictionary;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final FuzzySearch search;

    SearchItemClickListener(FuzzySearch search) {
		this.search = search;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
	  // clicks on fuzzy list
	  WordItem wordItem = (WordItem) search.adapter.getItem(position);
	  if (wordItem != null) {
		  int wordId = wordItem.getWordId();
		  Dictionary dict = FuzzySearch.searchResult;
		  // For a filtered dictionary the row's id is mapped through getOriginalWordId; for any
		  // other dictionary it is copied unchanged.
		  if (dict.dictionary instanceof IFilteredDictionary) {
			  int originalWordId = ((IFilteredDictionary)dict.dictionary).getOriginalWordId(wordId);
			  wordItem.setOriginalWordId(originalWordId);
		  } else {
			  wordItem.setOriginalWordId(wordId);
		  }
	
		  Utils.openTranslation(search, wordItem);
	  }
	}
}
