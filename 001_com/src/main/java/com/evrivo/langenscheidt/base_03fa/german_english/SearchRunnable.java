package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Message;
import android.os.Process;

final class SearchRunnable implements Runnable {
    final FuzzySearch search;
	final String query;
	final int id;

	SearchRunnable(FuzzySearch search, String string, int i) {
		this.search = search;
		this.query = string;
		this.id = i;
	}

	public void run() {
	  Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
	  FuzzySearch.performSearch(search, query, id);
	  search.handler3.sendMessage(Message.obtain(search.handler3, 1));
	}

}
