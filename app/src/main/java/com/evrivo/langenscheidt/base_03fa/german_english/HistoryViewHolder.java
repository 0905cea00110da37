/*
 * Holds view references for one history row. The constructor looks up only the delete view stub
 * and leaves title and subtitle null.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

final class HistoryViewHolder {
    @SuppressWarnings("unused") final HistoryAdp adapter;
	TextView title;
	TextView subtitle;
	ViewStub stub;

	public HistoryViewHolder(HistoryAdp adapter, View view) {
		this.adapter = adapter;
		
		stub = (ViewStub) view.findViewById(R.id.deleteViewStub);
	}
}
