/*
 * Opens the search popup when the search button is tapped, offering only the actions whose type is
 * currently available.
 */
package com.evrivo.quickaction;

import android.view.View;

import java.util.Iterator;
import java.util.List;

final class SearchButtonClickListener implements View.OnClickListener {
	final SearchQuickAction search;

	SearchButtonClickListener(SearchQuickAction search) {
		this.search = search;
	}

	public final void onClick(View view) {
		// A new popup is built on every tap and anchored to the tapped view, so availability is
		// checked again each time.
		this.search.quickAction = new QuickAction(view);
		List availableTypes = this.search.searchItems.getAvailableTypes();
		Iterator iterator = this.search.actions.iterator();
		while (iterator.hasNext()) {
			ActionItem item = (ActionItem) iterator.next();
			if (availableTypes.contains(item.getType())) {
				this.search.quickAction.addActionItem(item);
			}
		}

		this.search.quickAction.setDefaultAnimation();
		this.search.quickAction.setCloseListener(new SearchInfoClickListener(this));

		this.search.quickAction.setOnDismissListener(new PopupDismissListener(this));
		this.search.quickAction.show();

		this.search.popupShowing = true;

		// The activity's current word is cleared once the popup is showing.
		this.search.activity.clearWord();
	}
}
