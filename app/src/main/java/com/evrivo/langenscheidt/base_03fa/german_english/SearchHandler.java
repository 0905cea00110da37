/*
 * Receives the search-complete message, what 1, and sends message 14 to the search's progress
 * handler. It then puts any result on the list.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Handler;
import android.os.Message;

final class SearchHandler extends Handler {
	final FuzzySearch search;
	
	SearchHandler(FuzzySearch search) {
		this.search = search;
	}

	public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // search complete
                search.progressHandler.sendMessage(search.progressHandler.obtainMessage(14));
                // The adapter is attached lazily, only once a result exists. After that the list
                // is refreshed and scrolled back to its first row.
                if (search.getListAdapter() == null && FuzzySearch.searchResult != null) {
                    search.setListAdapter(search.adapter);
                }
                if (FuzzySearch.searchResult != null) {
                    search.adapter.notifyDataSetChanged();
                    search.getListView().setSelection(0);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
