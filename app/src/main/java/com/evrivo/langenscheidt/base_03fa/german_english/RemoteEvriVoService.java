/*
 * Bound service that hands out one of two binder stubs, chosen by intent action, and renders
 * dictionary entries on request. On creation it builds the HTML builder and the listeners, loads
 * client state and the dictionary bundle through StartThread, and attaches a handler to a worker
 * HandlerThread. translateUri parses a request URI and rechecks the license, reloading the
 * dictionaries if the license state changed. It then looks up the word, feeds the listeners, and
 * caches the resulting texts, keeping at most 20 entries. onDestroy clears the cache, stops the
 * worker looper, closes the dictionaries and unregisters the media receiver.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.util.Log;
import android.view.WindowManager;

import com.paragon.Iservice.IRemoteService;
import com.paragon.Iservice.IEvrivoService;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.HtmlBuilder;
import com.evrivo.lvl.LVLChecker;
import com.evrivo.lvl.EvrivoLicenseChecker;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RemoteEvriVoService extends Service {
	private static final String IREMOTESERVICE = ".IRemoteService";
	private static final String ISLOVOEDSERVICE = ".IEvrivoService";
	Bundle dictionaries;
	BaseBuilder builder;
	/**
	 * Maps a request URI to a pair of texts. Because it is a LinkedHashMap, the first key is the
	 * oldest one. It is static and is cleared in onDestroy.
	 */
	static HashMap<Uri, CharSequence[]> cache = new LinkedHashMap<Uri, CharSequence[]>();
	private static final int CACHED_WORDS_MAX = 20;

	private static HandlerThread workerThread;
	volatile RemoteServiceHandler workerHandler;
	private volatile Looper looper;
	final RemoteCallbackList callbacks = new RemoteCallbackList();
	private final IEvrivoService.Stub serviceStub = new ServiceBinder(this);
	private sldTranslatorListener[] listeners;
	private StartThread sThread;
	Uri uri;
	private BroadcastReceiver mediaReceiver = null;
	private HtmlBuilder htmlBuilder;
	private final IRemoteService.Stub remoteStub = new RemoteBinder(this);
	
	private EvrivoLicenseChecker.CheckResult licenseResult;
	private ITranslationProgress progressListener = new ProgressListener(this);

	public RemoteEvriVoService() {
		// The thread is started here so that its looper exists when onCreate asks for it; each new
		// instance replaces the static field.
		workerThread = new HandlerThread("ServiceCacheWord");
		workerThread.start();
	}

	/**
	 * Needs the sThread created in initialize; it loads only when nothing is loaded yet or when
	 * force is set, and it reports whether a bundle is now available.
	 */
	boolean loadDictionaries(boolean force) {
		if( dictionaries == null || force ) {
			sThread.load();
			dictionaries = sThread.getBundle();
		}
		return dictionaries != null;
	}
	// Checks the license when the buy button is enabled; false otherwise.
	private boolean checkLicense()  {
		Context context = getApplicationContext();
		if( Utils.getBoolean(context, R.bool.with_buy_button) )
		{
			EvrivoLicenseChecker creater=new LVLChecker(context);
			// The result is kept so that translateUri can compare later checks against it.
			licenseResult = creater.checkLicense();
			Log.i("accesAllowWhitBuy:lastResponse",licenseResult.name());
			return creater.isLicensed();
		}
		return false;
	}

	final void initialize() {
	    Context context = getApplicationContext();
		htmlBuilder = new HtmlBuilderCallback(this, RegistrationHandler.getInstance(context), context );
		listeners = Start.createListeners(this, htmlBuilder, checkLicense());
		// Shared client state is loaded only when ClientState is not busy.
		if (!ClientState.isBusy()) {
			ClientState.loadPreferences(Start.getStatePrefs(this));
			ClientState.setScrollPosition(getScreenWidth());
			PhoneticRenderer.init(this);
			ClientState.loadFontSize(this);
		}
		// StartThread needs the listeners created above; loadDictionaries then performs the first
		// load.
		sThread = new StartThread(this, listeners);
		loadDictionaries(false);

	}

	private int getScreenWidth() {
		return ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
	}

	public final Dictionary getDictionary( WordItem wordItem ) {
		Dictionary currentDictionary = null;
		if (wordItem != null) {
			// Requires a loaded bundle; the dictionary for the word's language receives the word's
			// filter state before it is returned.
			currentDictionary = dictionaries.getDictionary(wordItem
					.getLanguageId());
			currentDictionary.applyFilterState(wordItem);
		}
		return currentDictionary;
	}
	public synchronized final void translateUri(Uri data) {
		// A URI that is already cached, or a missing bundle, ends the call without any work.
		if (cache.containsKey(data)) {
			return;
		}
		if (dictionaries == null) {
			return;
		}

		boolean isResponseChange = false;
		if( Utils.getBoolean(getApplicationContext(), R.bool.with_buy_button) ) {
			EvrivoLicenseChecker checker=EvrivoLicenseChecker.createChecker(this);
			EvrivoLicenseChecker.CheckResult newResponse=checker.checkLicense();
			Log.i("isResponseChange:newResponse",newResponse.name());
			// From licensed, unchecked or error, only a move to NOTLICENSED counts as a change;
			// from NOTLICENSED, any other result counts. For example, LICENSED then ERROR is not a
			// change, but NOTLICENSED then LICENSED is.
			switch( licenseResult )   {
				case LICENSED:
				case NO_CHECKED:
				case ERROR:   {
							 if( newResponse==EvrivoLicenseChecker.CheckResult.NOTLICENSED )
								 isResponseChange=true;
							 break;
						 }
				case NOTLICENSED:  {
								if( newResponse != licenseResult  )
									isResponseChange=true;
								break;
							   }
			}	
			// On a change the listeners are rebuilt from a fresh check and the dictionaries are
			// force-reloaded; if the reload fails, nothing is translated.
			if( isResponseChange ) {			   	
				listeners=Start.createListeners(this, htmlBuilder, checkLicense() );	
				sThread.setListeners(listeners);
				if ( !loadDictionaries(true) ) 
					return;
			}
		}		
		// The last path segment is the dictionary id, the query parameters id and state give the
		// word index and filter state, and an optional fragment holds the URL-encoded word. For
		// example, .../12?id=40&state=1 looks up word 40 in dictionary 12; with a fragment, the
		// index passed is -1 and the decoded text is used instead.
		int dictionaryId = Integer.parseInt(data.getLastPathSegment());
		int wordIndex = Integer.parseInt(data.getQueryParameter("id"));
		int state = Integer.parseInt(data.getQueryParameter("state"));
		String wordSource = data.getFragment();

		Dictionary currentDictionary = dictionaries.getDictionary(dictionaryId);
		currentDictionary.setFilterState(state);

		WordItem wordItem = null;
		if (wordSource == null) {
			wordItem = currentDictionary.lookup(null, wordIndex, false);
		} else {
			wordItem = currentDictionary
					.lookup(URLDecoder.decode(wordSource), -1, false);
		}
		wordItem.setSelected(false);
		wordItem.markConsumed();
		wordItem.clearPending();
		// Every listener receives the progress listener, and HTML builders also receive the word
		// item.
		for (sldTranslatorListener listener : listeners) {
			((BaseBuilder) listener).setProgress(progressListener);
			if (listener instanceof HtmlBuilder) {
				((HtmlBuilder) listener).setWordItem(wordItem);
			}

		}

		ClientState.setCurrentWord(wordItem);

		try {
			// The return value is unused; the texts cached below are read from builder.
			currentDictionary
					.getWordTextByIndex(wordItem.getOriginalWordId());

			if (serviceStub.shouldCache()) {
				cache.put(data, new CharSequence[] {
						((HtmlBuilder) builder).getText(),
						((HtmlBuilder) builder).getSecondaryText() });
			}

			// When the cache grows past 20 entries the oldest key is dropped, so after a put of
			// the 21st entry it holds 20 again.
			if (cache.size() > CACHED_WORDS_MAX) {
				cache.remove(cache.keySet().iterator().next());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		// The package name plus .IRemoteService returns remoteStub, the package name plus
		// .IEvrivoService returns serviceStub, and any other action returns null.
		String remoteAction = getPackageName() + IREMOTESERVICE;
		String serviceAction = getPackageName() + ISLOVOEDSERVICE;
		if (remoteAction.equals(intent.getAction())) {
			return remoteStub;
		} else if (serviceAction.equals(intent.getAction())) {
			return serviceStub;
		}
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The width is read again so that the scroll position follows the new display width.
		ClientState.setScrollPosition(getScreenWidth());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
		looper = workerThread.getLooper();
		workerHandler = new RemoteServiceHandler(this, looper);
		// Registered at most once per instance, for file-scheme mount and eject broadcasts;
		// onDestroy unregisters it.
		if (mediaReceiver == null) {
			mediaReceiver = new MediaEventReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_EJECT);
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addDataScheme("file");
			registerReceiver(mediaReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cache.clear();
		if (looper != null) {
			// Quitting the looper ends the worker thread that workerHandler posts to.
			looper.quit();
		}
		if (dictionaries != null) {
			dictionaries.close();
		}
		if (mediaReceiver != null) {
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
	}

}
