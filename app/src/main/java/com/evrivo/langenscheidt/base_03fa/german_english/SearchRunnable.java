/*
 * Runs one fuzzy search at background thread priority, then posts message 1 to the result handler
 * whenever performSearch returns normally.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Message;
import android.os.Process;

final class SearchRunnable implements Runnable {
    final FuzzySearch search;
	final String query;
	final int id;

	SearchRunnable(FuzzySearch search, String query, int id) {
		this.search = search;
		this.query = query;
		this.id = id;
	}

	public void run() {
	  Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
	  FuzzySearch.performSearch(search, query, id);
	  search.resultHandler.sendMessage(Message.obtain(search.resultHandler, 1));
	}

}
