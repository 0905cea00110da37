/*
 * Runs the search tied to a tapped popup entry: it finds the ISearchItem for the item's type,
 * closes the popup, then launches the search. quickAction is set by SearchButtonClickListener
 * before the popup shows.
 */
package com.evrivo.quickaction;

import android.view.View;

import com.evrivo.quickaction.items.ISearchItem;

final class ActionItemClickListener implements View.OnClickListener {
	final SearchQuickAction search;
	final ActionItem item;

	ActionItemClickListener(SearchQuickAction search, ActionItem item) {
		this.search = search;
		this.item = item;
	}

	public final void onClick(View view) {
		ISearchItem searchItem = this.search.searchItems.getItem(this.item.getType());
		if (searchItem != null) {
			this.search.quickAction.dismiss();
			searchItem.launch();
		}
	}
}
