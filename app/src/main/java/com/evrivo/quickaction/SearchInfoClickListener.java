/*
 * Handles the popup's close button by opening SearchInfoActivity with the names of the available
 * search types.
 */
package com.evrivo.quickaction;

import android.content.Intent;
import android.view.View;

import com.evrivo.quickaction.SearchQuickAction.SearchType;
import com.evrivo.ui.SearchInfoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SearchInfoClickListener implements View.OnClickListener {
	final SearchButtonClickListener parentListener;

	SearchInfoClickListener(SearchButtonClickListener parentListener) {
		this.parentListener = parentListener;
	}

	public final void onClick(View view) {
		List availableTypes = this.parentListener.search.searchItems.getAvailableTypes();
		ArrayList<String> typeNames = new ArrayList<String>(availableTypes.size());
		Iterator iterator = availableTypes.iterator();
		while (iterator.hasNext()) {
			SearchType type = (SearchType) iterator.next();
			// Enum toString gives the constant name, so the extra holds names such as VOICE and
			// GOOGLES, in the HashMap key order that getAvailableTypes returns.
			typeNames.add(type.toString());
		}
		this.parentListener.search.activity.startActivity(new Intent(this.parentListener.search.activity,
				SearchInfoActivity.class).putStringArrayListExtra(SearchInfoActivity.REMOVE_INFO_EXTRA, typeNames));

	}
	}
