package com.evrivo.langenscheidt.base_03fa.german_english;

final class HistoryChangeRelay implements HistorySimple.ChangeListener {
	final HistoryActivity activity;
	
	HistoryChangeRelay(HistoryActivity a) {
		this.activity = a;
	}
		
	public void onChanged() {
		activity.adapter.notifyDataSetChanged();
	}

}
