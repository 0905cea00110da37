package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.net.Uri;

/** One flash card: a front and a back side, each a text or a link (dict:/ URI). */
public class CardFact {
	public final EntryItem front;
	public final EntryItem back;
	public final int type;

	public CardFact(EntryItem front, EntryItem back, int type) {
		this.front = front;
		this.back = back;
		this.type = type;
	}

	/** One side of a card: plain text, or a URI that points at it. */
	public static class EntryItem {
		private final String text;
		private final Uri uri;

		public EntryItem(String text) {
			this.text = text;
			this.uri = null;
		}

		public EntryItem(Uri uri) {
			this.text = null;
			this.uri = uri;
		}

		public final boolean isText() {
			return uri == null;
		}

		public final String getText() {
			return text;
		}

		public final Uri getUri() {
			return uri;
		}
	}
}
