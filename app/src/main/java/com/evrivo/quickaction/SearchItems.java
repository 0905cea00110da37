/*
 * Builds one ISearchItem per SearchType, each given the Start activity, and keeps them in a map
 * keyed by type. getItem looks one up, and getAvailableTypes returns the types whose item reports
 * isAvailable, which drives the search button's visibility and the popup's entries.
 */
package com.evrivo.quickaction;

import com.evrivo.langenscheidt.base_03fa.german_english.Launcher;
import com.evrivo.langenscheidt.base_03fa.german_english.EvriVoApplication;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.quickaction.SearchQuickAction.SearchType;
import com.evrivo.quickaction.items.GooglesItem;
import com.evrivo.quickaction.items.ISearchItem;
import com.evrivo.quickaction.items.PenreaderItem;
import com.evrivo.quickaction.items.VoiceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchItems {
	private Map items;
	private Start activity;
	private Launcher launcher;

	public SearchItems(Start activity) {
		this.activity = activity;
		launcher = ((EvriVoApplication) activity.getApplicationContext()).getLauncher();
		items = new HashMap(3);
		items.put(SearchType.VOICE, new VoiceItem(this.activity));
		items.put(SearchType.GOOGLES, new GooglesItem(this.activity));
		items.put(SearchType.PENREADER, new PenreaderItem(this.activity));
	}

	/**
	 * All three SearchType values are registered in the constructor, so this never returns null
	 * for a valid type.
	 */
	public final ISearchItem getItem(SearchType type) {
		return (ISearchItem) items.get(type);
	}

	public final List getAvailableTypes() {
		// The list follows HashMap key order, not enum order; an empty list means no search item
		// is usable.
		List types = new ArrayList(3);
		Iterator iterator = items.keySet().iterator();
		while (iterator.hasNext()) {
		    SearchType type = (SearchType) iterator.next();
			if (((ISearchItem) items.get(type)).isAvailable()) {
				types.add(type);
			}
		}
		return types;

	}

}
