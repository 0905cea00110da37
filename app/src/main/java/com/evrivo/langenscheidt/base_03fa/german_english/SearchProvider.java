/*
 * Content provider that feeds search-box suggestions from the dictionaries. It loads the
 * dictionary bundle and the default dictionary when created, and query retries that load while no
 * dictionary is available. A suggest query with a pattern lists up to 20 words from the default
 * dictionary and up to 20 from its pair dictionary. Each row carries the word with its direction
 * label, the spannable read from builder, the encoded word as intent data, and the dictionary id.
 * Shortcut requests return no cursor, and insert, update and delete change nothing.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.SpannableStringBuilder;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.SimpleSpannableBuilder;

public class SearchProvider extends ContentProvider {
	private SimpleSpannableBuilder builder;
	Bundle bundle;
	private Dictionary dictionary;

	public static String authority = "com.evrivo.langenscheidt.base_03fa.german_english";
	private static final int ID_SUGGEST_QUERY = 0;
	private static final int ID_SUGGEST_SHORTCUT = 1;
	/**
	 * The order must match the Object array in addRow: index, labelled word, spannable, encoded
	 * word, dictionary id.
	 */
	private static final String[] columns = new String[] {
			BaseColumns._ID,
			SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_TEXT_2,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH); 
	static {
		uriMatcher.addURI(authority,
				"search_suggest_query", ID_SUGGEST_QUERY);
		uriMatcher.addURI(
				authority, "search_suggest_query/*", ID_SUGGEST_QUERY);
		uriMatcher.addURI(authority,
				"search_suggest_shortcut", ID_SUGGEST_SHORTCUT);
		uriMatcher.addURI(authority,
				"search_suggest_shortcut/*", ID_SUGGEST_SHORTCUT);
	}
	

	private void addRow(MatrixCursor result, Dictionary sourceDictionary,
			Dictionary dictionary, int i, int id) throws sldExceptionInternal,
			sldExceptionResource {
		// The word comes from the filtered list at position i; it is found again by text in the
		// source dictionary and fetched there before builder's spannable is read for the second
		// line.
		String text = dictionary.getWordText(i);
		sourceDictionary.getWordTextByIndex(sourceDictionary.find(text));
		SpannableStringBuilder spannable = builder.getSpannable();

		result.addRow(new Object[] {
				String.valueOf(i),
				text + " ("
						+ sourceDictionary.getDirection().getLabel() + ")",
				spannable, Uri.encode(text), id });
	}

	private void addSuggestions(String filterType, MatrixCursor result,
			Dictionary currentDictionary) {
		int dictId = currentDictionary.dictId;
		try {
			// Hyphens become spaces and * is appended before filtering, so auto-bahn is filtered
			// with auto bahn*.
			String filter = filterType.replace("-", " ");

			Dictionary dictionary = currentDictionary.filterByRegex(filter + "*");
			int count = Math.min(dictionary.getWordCount(), 20);

			if (count > 0) {
				addRow(result, currentDictionary, dictionary, 0, dictId);

				// list the other matches only when the first one is not
				// the query itself
				if (sldStr.strWCmp((dictionary.getWordText(0) + "\0")
						.toCharArray(), (filter + "\0").toCharArray()) != 0) {
					for (int i = 1; i < count; i++) {
						addRow(result, currentDictionary, dictionary, i, dictId);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private boolean initDictionary() {
		// The same builder fills all three listener slots, so every listener output goes to one
		// SimpleSpannableBuilder.
		builder = new SimpleSpannableBuilder(RegistrationHandler
				.snapshot(getContext()), getContext(), 50);
		sldTranslatorListener[] listeners = new sldTranslatorListener[] {
				builder, builder, builder };

		if (!ClientState.isBusy()) {
			ClientState.loadPreferences(Start.getStatePrefs(getContext()));

		}
		StartThread startThread = new StartThread(getContext(), listeners);
		// Loads synchronously on the calling thread; the method returns true only when a default
		// dictionary is available.
		startThread.load();
		bundle = startThread.getBundle();

		if (bundle != null) {
			dictionary = bundle.getDefaultDictionary();
		}

		if (dictionary != null) {
			return true;
		}
		return false;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case ID_SUGGEST_QUERY:
			return SearchManager.SUGGEST_MIME_TYPE;
		case ID_SUGGEST_SHORTCUT:
			return SearchManager.SHORTCUT_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// The result is ignored and true is always returned; query calls initDictionary again
		// while dictionary is still null.
		initDictionary();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sort) {
		String pattern = null;
		MatrixCursor result = null;

		if (dictionary != null || initDictionary()) {
			switch (uriMatcher.match(uri)) {
			case ID_SUGGEST_QUERY:
				// The pattern is set only when a segment follows search_suggest_query, and it is
				// lower-cased, so .../search_suggest_query/Haus searches for haus.
				if (uri.getPathSegments().size() > 1) {
					pattern = uri.getLastPathSegment().toLowerCase();
				}
				result = new MatrixCursor(columns);
				if (dictionary != null && pattern != null) {
					addSuggestions(pattern, result, dictionary);
					// Pair-dictionary rows follow the main rows, giving at most 40 rows.
					if (dictionary.hasPairDictionary()) {
						addSuggestions(pattern, result, dictionary
								.getPairDictionaryView());
					}
				}
				break;
			// The pattern is read but no cursor is built, so shortcut requests return null.
			case ID_SUGGEST_SHORTCUT:
				if (uri.getPathSegments().size() > 1) {
					pattern = uri.getLastPathSegment();
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
			}
		}

		// The result is null when no dictionary could be loaded or for shortcut URIs.
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
