package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.content.Context;
import android.net.Uri;

/** The tables of the installed flash-cards application's provider (columns: WrappersActionDB). */
public final class FlashCardsDB {
	public static final class CardsDB {
		/** content:// URIs of the cards, tags, names and lastTest tables; null without a flash-cards app. */
		public static Uri CARDS_URI, TAGS_URI, NAMES_URI, LAST_TEST_URI;

		public static void initUris(Context context) {
			String authority = WrappersActionDB.getFlashCardsDbName(context);
			Uri base = authority != null ? Uri.parse("content://" + authority) : null;
			CARDS_URI = base != null ? Uri.withAppendedPath(base, "cards") : null;
			TAGS_URI = base != null ? Uri.withAppendedPath(base, "tags") : null;
			NAMES_URI = base != null ? Uri.withAppendedPath(base, "names") : null;
			LAST_TEST_URI = base != null ? Uri.withAppendedPath(base, "lastTest") : null;
		}
	}
}
