/*
 * Adapter subclass that gives its base class the fuzzy search's shared static result dictionary
 * and uses the search activity as its sound player.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

final class FuzzySearchDictAdapter extends Adp {

    FuzzySearchDictAdapter(FuzzySearch search, Context context) {
        super(context);

        this.search = search;
    }

    @Override
    protected IPlaySound getSoundPlayer() {
    	return search;
    }
    
    @Override
    protected Dictionary getDictionary() {
        // The static field is read on each call, so a new searchResult is picked up without
        // rebuilding the adapter.
        return FuzzySearch.searchResult;
    }
    
    final FuzzySearch search;
}
