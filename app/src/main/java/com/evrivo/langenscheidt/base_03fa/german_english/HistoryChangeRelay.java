/*
 * Forwards each history change to the history activity's list adapter, so the list redraws.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class HistoryChangeRelay implements HistorySimple.ChangeListener {
	final HistoryActivity activity;
	
	HistoryChangeRelay(HistoryActivity activity) {
		this.activity = activity;
	}
		
	public void onChanged() {
		activity.adapter.notifyDataSetChanged();
	}

}
