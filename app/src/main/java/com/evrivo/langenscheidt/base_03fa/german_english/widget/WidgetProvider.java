/*
 * Read-only content provider that answers each query with one dictionary entry, chosen by the URI
 * or at random, as a single-row cursor of title, encoded definition and link. The first query
 * loads the dictionary bundle through StartThread, with a ProviderSpannableBuilder in every
 * listener slot, and keeps bundle and builder for later calls; query is synchronized, so only one
 * call at a time can run this setup. createCard builds a card whose back is a dict link. query
 * resolves that link through the builder, cuts a leading copy of the headword, and marshals the
 * styled text through a Parcel before Hex.encode. Each failure path returns an empty cursor whose
 * only column is failure.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.langenscheidt.base_03fa.german_english.Bundle;
import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;
import com.evrivo.langenscheidt.base_03fa.german_english.Dictionary;
import com.evrivo.langenscheidt.base_03fa.german_english.Direction;
import com.evrivo.langenscheidt.base_03fa.german_english.RegistrationHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.langenscheidt.base_03fa.german_english.StartThread;
import com.evrivo.langenscheidt.base_03fa.german_english.TranslationUtils;
import com.evrivo.langenscheidt.base_03fa.german_english.Utils;
import com.evrivo.langenscheidt.base_03fa.german_english.flash.CardFact;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.SimpleSpannableBuilder;
import com.evrivo.view.TextView.TextViewFormatter;

import java.net.URLDecoder;
import java.util.Random;

public class WidgetProvider extends ContentProvider {

	/**
	 * Schema of a successful result; query fills row[0..2] in this order.
	 */
	private static final String[] COLUMNS = new String[] { "title",
			"definition", "dict_uri" };
	private static final String[] FAILURE_COLUMNS = new String[] { "failure" };

	/**
	 * Set by the first query; it stays null after a failed load, so the next query retries the
	 * whole setup.
	 */
	private Bundle bundle;
	/**
	 * query reads getSpannable() right after asking the linked dictionary for a word, so the
	 * lookup must come first.
	 */
	private SimpleSpannableBuilder builder;
	private sldTranslatorListener[] listeners;

	/**
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 *      java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {

		return null;
	}

	/**
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 *      android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/**
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {

		// No work here; the bundle load waits for the first query.
		return true;
	}

	/**
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 *      java.lang.String[], java.lang.String, java.lang.String[],
	 *      java.lang.String)
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (bundle == null) {
			Context context = getContext();
			builder = new ProviderSpannableBuilder(this,
					RegistrationHandler.getInstance(context), context);
			// All three slots hold the same builder, so output reaches one object whichever slot
			// StartThread uses.
			listeners = new sldTranslatorListener[3];
			listeners[0] = builder;
			listeners[1] = builder;
			listeners[2] = builder;

			// Skipped while ClientState reports busy, which leaves its current state as it is.
			if (!ClientState.isBusy()) {
				ClientState.loadPreferences(Start.getStatePrefs(context));
			}

			StartThread startThread = new StartThread(context, listeners);
			startThread.load();
			bundle = startThread.getBundle();
			if (bundle == null)
				return new MatrixCursor(FAILURE_COLUMNS);
		}

		Cursor result = null;

		int dictId = -1;
		Dictionary dictionary = null;
		// An empty path uses the direction saved under ActiveDirection in PREFS_STATE, or the
		// bundle's default dictionary if none is saved. Otherwise the first segment is read as the
		// dict id, so path /5/12 gives dictId 5, and a non-numeric segment throws out of query.
		if (uri.getPathSegments().isEmpty()) {
			SharedPreferences prefs = getContext().getSharedPreferences(
					"PREFS_STATE", Context.MODE_PRIVATE);
			String activeDirection = prefs.getString("ActiveDirection", null);
			if (activeDirection != null) {
				Direction direction = new Direction(activeDirection);
				dictionary = bundle.getDictionary(direction);
				dictId = dictionary.getDictId();
			} else {
				dictionary = bundle.getDefaultDictionary();
				dictId = dictionary.getDictId();
			}

		} else {
			dictId = Integer.parseInt(uri.getPathSegments().get(0));
		}

		int wordIndex = -1;

		// An optional second segment is the word index. If it does not parse, it falls back to -1.
		if (uri.getPathSegments().size() > 1)
			try {
				wordIndex = Integer.valueOf(uri.getPathSegments().get(1));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				wordIndex = -1;
			}

		CardFact card = null;

		// With -1, or with any index that is out of range, createCard picks a random word.
		if (wordIndex != -1) {
			card = createCard(dictId,
					Integer.valueOf(uri.getPathSegments().get(1)));
		} else {
			card = createCard(dictId, -1);
		}

		if (card == null) {
			result = new MatrixCursor(FAILURE_COLUMNS);
		} else {

			CardFact.EntryItem front = card.front;
			CardFact.EntryItem back = card.back;

			boolean backResolved = false;
			Dictionary linkActiveDictionary = null;
			SpannableStringBuilder backText = null;

			// A text back is used as it is. A link back must use the dict scheme; otherwise
			// backResolved stays false and a failure cursor follows.
			if (back.isText()) {
				backText = new SpannableStringBuilder(back.getText());
				backResolved = true;
			} else {
				Uri linkUri = back.getUri();
				// The link carries the dictionary id as its last segment, the word index in the id
				// parameter, an optional filter state, and an optional URL-encoded word in the
				// fragment. If that word is found, its index replaces id.
				if (linkUri != null && "dict".equals(linkUri.getScheme())) {
					int linkDictId = Integer
							.parseInt(linkUri.getLastPathSegment());
					int linkWordId = Integer.parseInt(linkUri
							.getQueryParameter("id"));
					int linkDictMode = -1;
					linkActiveDictionary = bundle.getDictionary(linkDictId);
					// If the state parameter is missing or bad, it is ignored and the filter state
					// is left unchanged.
					try {
						linkDictMode = Integer.parseInt(linkUri
								.getQueryParameter("state"));
						linkActiveDictionary.setFilterState(linkDictMode);
					} catch (Exception ignore) {
					}
					try {
						final String linkQuery = linkUri.getFragment();
						if (linkQuery != null) {
							int queryIndex = linkActiveDictionary
									.indexOf(URLDecoder.decode(linkQuery));
							if (queryIndex != -1) {
								linkWordId = queryIndex;
							}
						}
					} catch (Exception ignore) {
					}
					// The lookup's return value is discarded, and the rendered article is read
					// back from builder. If the lookup throws, backResolved stays false and the
					// result is a failure cursor.
					try {
						linkActiveDictionary
								.getWordTextByIndex(linkWordId);

						backText = builder.getSpannable();
						backResolved = true;
					} catch (Exception ex) {
						// Seems link is broken
						ex.printStackTrace();
					}
				}
			}

			if (!backResolved) {
				result = new MatrixCursor(FAILURE_COLUMNS);
			} else {
				result = new MatrixCursor(COLUMNS);
				Object[] row = new Object[3];

				// The title is stored as format returns it, without a String conversion.
				row[0] = TextViewFormatter.format(front.getText());

				String textFront = TextViewFormatter.format(front.getText())
						.toString();

				// pos becomes the length of the headword prefix to cut from the definition. It
				// stays -1 when nothing matches.
				int pos = -1;
				if (backText != null && textFront != null) {
					// find the front text at the start of the back text and
					// cut it off
					String backString = backText.toString();
					int size = backString.length();

					int backpos = 0;

					// Example, taking space as a separator: with back " Hauses n" and front
					// "Haus", this gives 1 and the match holds. backpos then becomes 1+4=5,
					// skipWord adds 3 for "es" and one space, and delete(0, 8) leaves "n".
					backpos = skipSeparators(backString, 0);

					boolean needRemove = false;
					// A tab marks two forms, which the back may list in either order, so the
					// swapped pair is also tried.
					if (!textFront.contains("\t")) {
						needRemove = matchesAt(linkActiveDictionary, backString,
								textFront, backpos);
					} else {
						// front holds two tab-separated forms
						String[] textFronts = textFront.split("\t");
						// add the reversed form for textFront
						String reversedFront = textFronts[1] + "\t" + textFronts[0];
						needRemove = matchesAt(linkActiveDictionary, backString,
								textFront, backpos)
								|| matchesAt(linkActiveDictionary, backString,
										reversedFront, backpos);
					}

					// If backpos reaches size, the definition held nothing but separators.
					if (backpos >= size || !needRemove) {
						backpos = -1;
					} else {

						if (textFront != null)
							backpos += textFront.length();
						backpos += skipWord(backString, backpos);
					}
					pos = backpos;
				}

				if (pos != -1) {
					backText = backText.delete(0, pos);
				}

				// Writing with TextUtils keeps the spans in the Parcel bytes, so the styled text
				// fits in a String column. The Parcel is recycled right after marshall.
				Parcel parcel = Parcel.obtain();
				TextUtils.writeToParcel(backText, parcel, 0);
				byte[] marshalled = parcel.marshall();
				parcel.recycle();
				row[1] = new String(Hex.encode(marshalled));

				row[2] = back.getUri().toString();
				((MatrixCursor) result).addRow(row);
			}
		}

		return result;
	}

	/**
	 * Builds a card for wordIndex in dictId. The front holds the headword text and the back holds
	 * a dict link to the same entry made by Start.schemeUri. A negative or out-of-range index
	 * becomes a random one, so with 1000 words an index of 1000 or -1 maps to 0..999. Returns null
	 * if the word text cannot be read.
	 */
	private CardFact createCard(int dictId, int wordIndex) {
		Dictionary dictionary = bundle.getDictionary(dictId);
		dictionary = Utils.applyScriptDirection(dictionary);
		Random rand = new Random(System.currentTimeMillis());

		int frontIndex = -1;
		int backIndex = -1;
		frontIndex = Math.abs(rand.nextInt(dictionary.getWordCount()));
		backIndex = Math.abs(rand.nextInt(dictionary.getWordCount()));

		if (wordIndex < 0 || wordIndex >= dictionary.getWordCount())
			wordIndex = Math.abs(rand.nextInt(dictionary.getWordCount()));

		String currentWord;
		try {
			currentWord = dictionary.getWordText(wordIndex);
		} catch (Exception e) {
			return null;
		}

		frontIndex = wordIndex;

		CardFact.EntryItem front = new CardFact.EntryItem(currentWord);
		Uri backUri = Start.schemeUri("dict", dictionary.getDictId(),
				frontIndex);

		CardFact.EntryItem back = new CardFact.EntryItem(backUri);

		return new CardFact(front, back, 0);
	}

	/**
	 * Counts the separators at the start of input from offset and returns a length relative to
	 * offset, not an absolute index. An offset past the end leaves input whole, and input made
	 * only of separators returns its full length.
	 */
	private static int skipSeparators(String input, int offset) {

		if (offset <= input.length()) {
			input = input.substring(offset);
		}

		int skipped = 0;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (!TranslationUtils.isSeparator(c)) {
				skipped = i;
				break;
			}
			skipped = i + 1;
		}
		return skipped;
	}

	/**
	 * Uses the dictionary's own prefix comparison when a dictionary is given, and plain
	 * String.startsWith when it is null, as it is for text backs.
	 */
	private static boolean matchesAt(Dictionary dictionary, String input,
			String text, int offset) {
		if (dictionary != null) {
			return dictionary.startsWith(toCharBuffer(input.substring(offset)),
					toCharBuffer(text));
		} else {
			return input.substring(offset).startsWith(text);
		}
	}

	private static char[] toCharBuffer(String text) {
		// The extra slot stays 0 and is passed to Dictionary.startsWith as a terminator.
		char[] result = new char[text.length() + 1]; // trailing 0
		text.getChars(0, text.length(), result, 0);
		return result;
	}

	/**
	 * Returns the length of the rest of the current word plus the separators after it, relative to
	 * offset; at the end of input it returns 0.
	 */
	private static int skipWord(String input, int offset) {
		String text = input.substring(offset);
		int result = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (TranslationUtils.isSeparator(c)) {
				result = i;
				break;
			}
			result = i + 1;
		}
		result += skipSeparators(text, result);
		return result;
	}

	/**
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 *      android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
