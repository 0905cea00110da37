/*
 * Serves one dictionary word to the flash-cards application as a one-row cursor or as its sound
 * file. The dictionaries load on the first query or openFile through load(), and lookup() turns
 * the URI into a word. query() then makes that word current, points every builder at it and has
 * the engine render its article. The rendered article reaches this provider through
 * SetBuilderListener as baseBuilder. The fields dictionary and baseBuilder are shared between
 * lookup(), the builders and query(), and the public methods are synchronized so that one
 * request's values are not mixed with another's.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.langenscheidt.base_03fa.german_english.Bundle;
import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;
import com.evrivo.langenscheidt.base_03fa.german_english.Dictionary;
import com.evrivo.langenscheidt.base_03fa.german_english.RegistrationHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.Start;
import com.evrivo.langenscheidt.base_03fa.german_english.StartThread;
import com.evrivo.langenscheidt.base_03fa.german_english.WordItem;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.FlashTranslationProgress;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.HtmlBuilder;
import com.evrivo.lvl.EvrivoLicenseChecker;
import com.evrivo.sound.SoundData;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;

/**
 * Serves a card to the flash-cards application: content://<pkg>.flashcards/<dictId>?id=<wordIndex>
 * (the path and query of the card's dict:/ URI) gives the row expression, definition (the article's
 * HTML), sound_uri; openFile on the same URI gives the word's sound file.
 */
public class FlashCardContentProvider extends ContentProvider {
	/**
	 * The order of these columns must match the row that query() adds: expression, definition,
	 * sound_uri.
	 */
	private static final String[] COLUMNS = { "expression", "definition", "sound_uri" };

	/** The dictionary of the card being translated (FlashHtmlBuilder). */
	Dictionary dictionary;
	/** The builder the engine wrote the last article into (SetBuilderListener). */
	BaseBuilder baseBuilder;
	/**
	 * Stays null until load() gets a bundle from StartThread, so a non-null value means the
	 * dictionaries are loaded.
	 */
	private Bundle bundle;
	/**
	 * Created once in load(). query() casts each one to HtmlBuilder and load() casts each one to
	 * BaseBuilder, so every listener must be an HtmlBuilder.
	 */
	private sldTranslatorListener[] listeners;

	/** A card's sound: the engine's sound data with the word it belongs to. */
	static final class SoundDataExtend {
		final SoundData data;
		final int dictId;
		final int wordIndex;

		SoundDataExtend(SoundData data, int dictId, int wordIndex) {
			this.data = data;
			this.dictId = dictId;
			this.wordIndex = wordIndex;
		}
	}

	/**
	 * Does no work here; the dictionaries load on the first request.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Runs the full load only while bundle is null. If StartThread returns no bundle, this returns
	 * false and the next request tries the whole load again.
	 */
	private synchronized boolean load() {
		if (bundle == null) {
			Context context = getContext();
			FlashTranslationProgress progress = new FlashTranslationProgress();
			progress.setOnSetBuilderListener(new SetBuilderListener(this));
			// Licensed only when purchase is enabled and the license checker also says licensed.
			boolean licensed = Start.isPurchaseEnabled(context)
					&& EvrivoLicenseChecker.createChecker(context).isLicensed();
			listeners = Start.createListeners(context,
					new FlashHtmlBuilder(this, RegistrationHandler.getInstance(context), context), licensed);
			// All builders share one progress object, so whichever builder the engine writes into
			// is reported back to this provider.
			for (sldTranslatorListener listener : listeners)
				((BaseBuilder) listener).setProgress(progress);
			if (!ClientState.isBusy())
				ClientState.loadPreferences(Start.getStatePrefs(context));
			StartThread thread = new StartThread(context, listeners);
			thread.load();
			bundle = thread.getBundle();
		}
		return bundle != null;
	}

	/** The card's word, with dictionary set to its dictionary; null for a bad URI. */
	private WordItem lookup(Uri uri) {
		if (!load() || uri.getLastPathSegment() == null)
			return null;
		try {
			dictionary = bundle.getDictionary(Integer.parseInt(uri.getLastPathSegment()));
			if (dictionary == null)
				return null;
			// The optional state parameter sets the dictionary's filter before the lookup.
			if (uri.getQueryParameter("state") != null)
				dictionary.setFilterState(Integer.parseInt(uri.getQueryParameter("state")));
			// A URL-decoded fragment word takes precedence over id. When neither is present,
			// parseInt(null) throws NumberFormatException and the result is null.
			String word = uri.getFragment();
			return word != null ? dictionary.lookup(URLDecoder.decode(word), -1, false)
					: dictionary.lookup(null, Integer.parseInt(uri.getQueryParameter("id")), false);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		WordItem item = lookup(uri);
		// A bad URI, or a word whose original id is -1, gives an empty cursor with columns but no
		// rows.
		if (item == null || item.getOriginalWordId() == -1)
			return cursor;
		// The item is reset and made current, and every builder is pointed at it, before anything
		// is rendered.
		item.setSelected(false);
		item.clearPending();
		ClientState.setCurrentWord(item);
		for (sldTranslatorListener listener : listeners)
			((HtmlBuilder) listener).setWordItem(item);
		CardData card = new CardData(this);
		card.expression = item.getWord();
		// The sound data and sound_uri both use the lookup id, not the original word id.
		card.sound = new SoundDataExtend(dictionary.getSoundData(item.getLookupId()), dictionary.getDictId(),
				item.getLookupId());
		card.soundUri = Start.soundUri(card.sound.dictId, card.sound.wordIndex, card.expression).toString();
		try {
			// The return value is ignored. The call makes the engine write the article into a
			// builder, and baseBuilder is then set through the listener. If no builder was
			// reported, definition is null but the row is still added.
			dictionary.getWordTextByIndex(item.getOriginalWordId());
			card.definition = baseBuilder != null ? baseBuilder.getText() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return cursor;
		}
		cursor.addRow(new Object[] { card.expression, card.definition, card.soundUri });
		return cursor;
	}

	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Uses the same URI format as query(). A failed lookup, a null file or an exception from
		// getSoundFile all end in FileNotFoundException.
		WordItem item = lookup(uri);
		File file = null;
		try {
			if (item != null)
				file = dictionary.getSoundFile(item.getLookupId(), item.getWord());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (file == null)
			throw new FileNotFoundException(uri.toString());
		// Opened read-only whatever mode is asked for.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// One item type for every URI.
		return "vnd.android.cursor.item/vnd.flashcard";
	}

	/**
	 * The provider is read-only: insert returns null, and delete and update report 0 rows.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
