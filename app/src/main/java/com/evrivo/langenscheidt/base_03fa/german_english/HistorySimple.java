/*
 * Keeps a newest-first list of locked WordItem copies and persists it in SharedPreferences as an
 * encoded serialized list under the key "History". The list holds at most 20 entries by default,
 * or has no limit when built with the byte constructor, which leaves maxSize at 0. addItem moves a
 * repeated word to the front, trims the tail and notifies the optional listener; clear also
 * notifies, but the other mutators do not. Most methods work while holding the lock of the
 * synchronized list.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.SharedPreferences;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistorySimple implements Serializable {

	private int maxSize;

	/**
	 * Being transient, the listener is not written when the history object is serialized; only the
	 * items list is.
	 */
	private transient ChangeListener listener;
	private List items = Collections.synchronizedList(new ArrayList());

	public HistorySimple() {
		maxSize = 20;
	}

	/**
	 * Creates a history without a size limit.
	 */
	public HistorySimple(byte unlimited) {
	}

	private List getItemsView() {
		synchronized (items) {
			return Collections.unmodifiableList(items);
		}
	}

	private void notifyChanged() {
		if (listener != null) {
			ChangeListener changeListener = listener;
			getItemsView();
			changeListener.onChanged();
		}
	}

	public final int size() {
		synchronized (items) {
			return items.size();
		}
	}

	/**
	 * Removes from index 0, where addItem places the newest entry; n is capped at the current
	 * size, so an n larger than the list empties it.
	 */
	public final void removeOldest(int n) {
		n = Math.min(n, items.size());
		for (int i=0; i<n; ++i) {
			items.remove(0);
		}
	}

	public final void save(SharedPreferences prefs) throws IOException {
		synchronized (items) {
			SharedPreferences.Editor editor = prefs.edit();
			String data = Base64.encodeObject((Serializable) items);
			editor.putString("History", data);
			editor.commit();
		}
	}

	public final void setChangeListener(ChangeListener changeListener) {
		this.listener = changeListener;
	}

	/**
	 * List.remove drops an existing equal entry first, so a re-added word appears once, at the
	 * front; the listener runs while the list lock is still held.
	 */
	public final void addItem(WordItem item) {
		synchronized (items) {
			items.remove(item);
			WordItem copy = new WordItem(item);
			copy.lock();
			items.add(0, copy);

			// With maxSize 20, a 21st entry makes subList(20, 21) clear the entry at the tail;
			// maxSize 0 skips trimming.
			if (maxSize > 0 && items.size() > maxSize) {
				items.subList(maxSize, items.size()).clear();
			}

			notifyChanged();
		}
	}

	// Following a link from the entry at index drops the newer entries before it
	public final void setPosition(int index) {
		synchronized (items) {
			// The index is clamped to 0..size, so index 3 removes entries 0 to 2, a negative index
			// removes nothing, and an index past the end removes everything.
			items.subList(0, Math.min(Math.max(index, 0), items.size())).clear();
		}
	}

	public final WordItem getItem(int index) {
		synchronized (items) {
			return (WordItem) items.get(index);
		}
	}

	public final void clear() {
		synchronized (items) {
			items.clear();
		}
		notifyChanged();
	}

	public final void load(SharedPreferences prefs) throws IOException {
		synchronized (items) {
			// Loading only fills an empty history, so a history that already holds entries keeps
			// them and ignores the stored data.
			if (items.size() > 0) {
				return;
			}
			String data = prefs.getString("History", null);
			if (data != null) {
				try {
					final List restoredList = (List)Base64.decodeObject(data);
					if (restoredList != null) {
						items.addAll(restoredList);
					}
				} catch (ClassNotFoundException e) {
					throw new IOException(e.getMessage());
				}
			}
		}
	}

	/**
	 * Scans from the tail, so it returns the oldest entry whose isResolved() is false, or null if
	 * there is none.
	 */
	public final WordItem getLastVisibleItem() {
		synchronized (items) {
			for (int i=items.size()-1; i>=0; --i) {
				WordItem item = (WordItem) items.get(i);
				if (!item.isResolved()) {
					return item;
				}
			}
			return null;
		}
	}

	public interface ChangeListener {
		public void onChanged();
	}
}
