/*
 * Serves dictionary entries to other apps through a content URI. Creation runs initialize, which
 * builds the translator listeners and loads client state, then runs start-up to fill the static
 * dictionaries bundle. It also attaches a handler to the shared worker thread and registers a
 * media mount/eject receiver. A query names a dictionary id and a word index. It makes that word
 * current and returns one row whose html and text columns are read from the primary listener.
 * getDictionaryFor relies on the same static bundle once start-up has filled it.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.WindowManager;

import com.evrivo.engine.sldTranslatorListener;

import java.util.HashMap;

public class DictionaryProvider extends ContentProvider {

	private volatile Looper looper;
	private volatile ProviderHandler handler;
	private sldTranslatorListener listeners[];
	/**
	 * Static, so every provider instance and getDictionaryFor share it; it stays null until
	 * initServices has finished, and query uses that null to trigger initialization again.
	 */
	static Bundle dictionaries;

	private ProviderTranslation primaryListener;

	public static String authority = "com.evrivo.langenscheidt.base_03fa.german_english.dict";

	private static final UriMatcher uriMatcher;
	private static final String[] projection = new String[] {"_id", "html", "text" };
	/**
	 * query returns an empty cursor for any URI present as a key here.
	 */
	private static HashMap seenUris = new HashMap();

	static {
		// Both the bare "dict" path and "dict/<segment>" map to code 0, so getType and query treat
		// them alike; any other URI throws IllegalArgumentException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "dict", 0);
		uriMatcher.addURI(authority, "dict/*", 0);
	}
	
	/**
	 * The worker thread is started here and kept in a static field, so each new instance replaces
	 * the shared reference that initialize later reads.
	 */
	public DictionaryProvider() {
		handlerThread = new HandlerThread("ServiceCacheWord");
		handlerThread.start();
	}
	
	public static Dictionary getDictionaryFor(WordItem item) {
		if (item == null) {
			return null;
		}
		
		// Applying the item's filter state makes the shared dictionary show the same filtered word
		// list the item came from; callers must not pass items before dictionaries is loaded.
		Dictionary dictionary = dictionaries.getDictionary(item.getDictId());
		dictionary.applyFilterState(item);
		return dictionary;
	}
		
	final void initServices() {
		primaryListener = new ProviderTranslation(this, getContext());
		listeners = new sldTranslatorListener[] {
				primaryListener, new ContextTranslatorListener(getContext()), primaryListener };

		if (!ClientState.isBusy()) {
			ClientState.loadPreferences(Start.getStatePrefs(getContext()));

			WindowManager windowManager = (WindowManager) this.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
			ClientState.setScrollPosition(windowManager.getDefaultDisplay().getWidth());
			
			PhoneticRenderer.init(getContext());
		}
		
		StartThread thread = new StartThread(getContext(), listeners);
		// runs the start-up work on the calling thread
		thread.execute();
		// Read only after execute returns, since the start-up work runs on this thread and
		// produces the bundle.
		dictionaries = thread.getDictionaries();
	}

	private BroadcastReceiver mediaReceiver = null;
	private static HandlerThread handlerThread;
	
	private void initialize() {
		initServices();
		// initServices runs first so that listeners and dictionaries exist before the handler can
		// be used; getLooper waits until the worker thread has prepared its looper.
		this.looper = handlerThread.getLooper();
		this.handler = new ProviderHandler(this, looper);
		if(this.mediaReceiver == null) {
			this.mediaReceiver = new MediaMountReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.MEDIA_EJECT");
			intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
			intentFilter.addDataScheme("file");
			getContext().registerReceiver(this.mediaReceiver, intentFilter);
		}
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 0:
			return "vnd.android.cursor.dir/vnd.paragon.dcit";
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
		initialize();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Covers a query arriving before onCreate has produced dictionaries, for example after
		// start-up failed to build them.
		if (dictionaries == null)
			initialize();
		
		MatrixCursor mtxCursor;
		switch (uriMatcher.match(uri)) {
		case 0:
			mtxCursor = new MatrixCursor(DictionaryProvider.projection);
			if (dictionaries != null && uri != null && seenUris.containsKey(uri) == false) {
				if (dictionaries != null) {
					// For ".../dict/3?id=42" this yields dictId 3 and wordId 42; a missing or
					// non-numeric part returns the empty cursor.
					String dictIdText = uri.getLastPathSegment();
					String wordIdText = uri.getQueryParameter("id");
					if (dictIdText == null || wordIdText == null) {
						return mtxCursor;
					}
					int dictId;
					int wordId;
					try {
						dictId = Integer.parseInt(dictIdText);
						wordId = Integer.parseInt(wordIdText);
					} catch (NumberFormatException e) {
						return mtxCursor;
					}
					Dictionary dict = dictionaries.getDictionary(dictId);
					if (dict == null || wordId < 0 || wordId >= dict.getWordCount()) {
						return mtxCursor;
					}
					// A null word with a concrete index skips the text search and morphology, so
					// the item is built straight from index 42.
					WordItem item = dict.lookup(null, wordId, false);
					if (item == null) {
						return mtxCursor;
					}
					
					item.setSelected(false);
					ClientState.setCurrentWord(item);

					try {
						dict.getWordTextByIndex(wordId);
						mtxCursor.addRow(new Object[] { wordId, primaryListener.getText(), primaryListener.getSecondaryText() });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return mtxCursor;
		case 1:
			if (uri.getPathSegments().size()>1) {
				uri.getLastPathSegment();
			}
			
			return null;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
