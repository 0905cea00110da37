/*
 * Controls the search button that opens the quick-action popup. It builds one ActionItem per
 * SearchType, creates the SearchItems that report which searches are usable, and hooks the button
 * to SearchButtonClickListener, which creates quickAction on each tap. popupShowing is set by that
 * listener and cleared by PopupDismissListener.
 */
package com.evrivo.quickaction;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import com.evrivo.langenscheidt.base_03fa.german_english.R;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;

import java.util.ArrayList;
import java.util.List;

public class SearchQuickAction {
	private ImageButton button;
	boolean popupShowing;
	List actions;
	SearchItems searchItems;
	Start activity;
	QuickAction quickAction;

	public SearchQuickAction(Start activity, ImageButton imageButton) {
		popupShowing = false;
		button = imageButton;
		this.activity = activity;
		initActions();
	}

	private void initActions() {
		Resources resources = activity.getResources();
		// The button starts hidden and becomes visible only in updateVisibility, if some search
		// type is available.
		button.setVisibility(View.GONE);
		if (this.actions == null) {
			this.actions = new ArrayList(3);
		}
		// Items are made in enum order VOICE, GOOGLES, PENREADER, which is the order they appear
		// in the popup.
		for (SearchType type : SearchType.values()) {
			ActionItem item = new ActionItem();
			item.setType(type);

            switch (type) {
            case PENREADER:
                item.setIcon(resources.getDrawable(R.drawable.penreader));
                item.setTitle(resources.getString(R.string.penreader_item_title));
                break;
            case VOICE:
                item.setIcon(resources.getDrawable(R.drawable.microphone));
                item.setTitle(resources.getString(R.string.voice_item_title));
                break;
            case GOOGLES:
                item.setIcon(resources.getDrawable(R.drawable.search_web));
                item.setTitle(resources.getString(R.string.googles_item_title));
                break;
			}

			item.setListener(new ActionItemClickListener(this, item));
		    
			this.actions.add(item);
		}

		// searchItems must exist before updateVisibility runs, since that method does nothing
		// while it is null.
		this.searchItems = new SearchItems(activity);
		
		this.button.setOnClickListener(new SearchButtonClickListener(this));
		updateVisibility();
	}

	public final void updateVisibility() {
		if (this.searchItems != null) {
			this.button
					.setVisibility((this.searchItems.getAvailableTypes()
							.isEmpty()) ? View.GONE : View.VISIBLE);
			boolean isPenreaderPresent = this.searchItems.getItem(SearchType.PENREADER).isAvailable();
			// The activity's panel is hidden whenever it is visible and the PENREADER item is
			// unavailable.
			if (this.activity.isPanelVisible() && !isPenreaderPresent) {
				this.activity.hidePanel();
			}
		}
	}

	public enum SearchType {
		VOICE, GOOGLES, PENREADER
	}

}
