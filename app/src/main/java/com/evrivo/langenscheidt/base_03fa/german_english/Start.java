/*
 * Runs the dictionary's search screen: it starts dictionary loading, builds the word list and
 * input views, and keeps the typed word, the list selection and the shared ClientState in step.
 * Typing, list and menu events become Messages posted to messageHandler, with the word or list
 * position in the message's data bundle. searchWord moves the list to the index the dictionary
 * returns for a word. Child activities report back through onActivityResult, which refreshes the
 * search, rebuilds the views, restarts loading or finishes the activity. State is written to the
 * "PREFS_STATE" preferences on pause, and static helpers build custom-scheme URIs and translator
 * listener arrays.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.langenscheidt.base_03fa.german_english.flash.FlashCardManager;
import com.evrivo.langenscheidt.base_03fa.german_english.flash.FlashCardManager.FlashDialogAction;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.ArabicGlyphUtils;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.HtmlBuilder;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.WrongBuilder;
import com.evrivo.quickaction.SearchQuickAction;
import com.evrivo.settings.PreferenceBaseActivity;
import com.evrivo.view.EditText;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Start extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, IRegisterSucces {
	/**
	 * Non-null only while the activity waits for storage broadcasts; startLoading checks it so the
	 * receiver is registered at most once, and onMediaChanged and onDestroy unregister it and set
	 * it back to null.
	 */
	BroadcastReceiver mediaReceiver = null;

	/**
	 * Shown while waiting for storage; dismissed in onMediaChanged and onDestroy.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Target of every Message built by createMessage and createWordMessage; the codes used here
	 * are 4 and 5 for word searches, 6 for swapping direction, 9 for list selection and 10 for
	 * list clicks.
	 */
	Handler messageHandler = new StartMessageHandler(this);
	private ClipboardManager clipboard;
	private FlashCardManager flashCardManager;
	/**
	 * False after onCreate and set true by the first checkClipboard call, so onResume checks the
	 * clipboard again only after the first check has run.
	 */
	private boolean clipboardCheckPending;
	private SearchQuickAction searchQuickAction;
	/**
	 * True when the brand string resource equals one specific brand name; it hides the flash-card
	 * menu group and the flash-card context menu item.
	 */
	boolean flashCardsDisabled;
	Widgets widgets;
	boolean skipWordLookup;
	Adp adapter;
	private View.OnKeyListener keyListener;
	private ThemeManager.Themes theme;
	/**
	 * Speech results from request 3; onCreateDialog(2) builds its chooser from this list.
	 */
	ArrayList suggestions;

	public Start() {
		// The key listener is created once per activity instance and attached to the list view
		// again each time setupViews runs.
		keyListener = new InputKeyListener(this);
	}

	public static Uri soundUri(int dict, int id, String word) {
		// The dictionary index becomes a path segment, the word id becomes the "id" query
		// parameter and the URL-encoded word becomes the fragment.
		Uri.Builder b = new Uri.Builder();
		b.scheme("sound");
		b.appendPath(String.valueOf(dict));
		b.appendQueryParameter("id", String.valueOf(id));
		b.fragment(URLEncoder.encode(word));
		return b.build();
	}

	public static Uri marketUri(Context context) {
		// Builds a store search for this package name, with ".trial" replaced by ".noreg" so a
		// trial build points to its full counterpart.
		return Uri
				.parse("http://market.android.com/search?q=pname:"
						+ context.getPackageName().replace(".trial", ".noreg"));
	}

	public static Uri dictUri(WordItem wi) {
		// Stores the language id as the path, the original word id as "id" and the dictionary id
		// as "state", with the encoded word as the fragment.
		Uri.Builder b = new Uri.Builder();
		b.scheme("dict");
		b.appendPath(String.valueOf(wi.getLanguageId()));
		b.appendQueryParameter("id", String.valueOf(wi.getOriginalWordId()));
		b.appendQueryParameter("state", String.valueOf(wi.getDictionaryId()));
		b.fragment(URLEncoder.encode(wi.getWord()));
		return b.build();
	}

	public static Uri schemeUri(String scheme, int dict, int id) {
		Uri.Builder b = new Uri.Builder();
		b.scheme(scheme);
		b.appendPath(String.valueOf(dict));
		b.appendQueryParameter("id", String.valueOf(id));
		return b.build();
	}

	public static Uri labeledUri(String scheme, int dict, String label,
			String word) {
		// Null or blank words give no URI, so callers must handle a null return.
		if ((word == null) || (word.trim().length() == 0))
			return null;
		Uri.Builder b = new Uri.Builder();
		b.scheme(scheme);
		b.appendPath(String.valueOf(dict));
		b.appendQueryParameter("label", label);
		b.fragment(URLEncoder.encode(word));
		return b.build();
	}

	private Message createWordMessage(int what, String word) {
		Message message = Message.obtain(messageHandler, what);
		message.getData().putString("word", word);
		return message;
	}

	/**
	 * Dispatches on the intent action; an unrecognised action only triggers a clipboard check.
	 */
	private void handleIntent(Intent intent) {
		if ("com.evrivo.langenscheidt.base_03fa.german_english".equals(intent
				.getAction())) {
			// The "reg" extra opens the registration dialog and returns early, so this intent is
			// not cleared by setIntent below.
			if (intent.getBooleanExtra("reg", false)) {
				DialogUtils.showDialog(this);
				return;
			} else {
				// The "dict" extra holds the word at index 0 and a URI string at index 1; the
				// URI's last path segment is the dictionary id and its "id" parameter is the word
				// id.
				String[] result = intent.getStringArrayExtra("dict");
				if (result == null)
					return;

				Uri uri = Uri.parse(result[1]);
				String word = result[0];
				// Arabic words are reshaped before the lookup.
				word = ArabicGlyphUtils.isArabic(word) ? ArabicGlyphUtils.reshape(word) : word;
				Utils.openTranslationByWord(this, word,
						Integer.parseInt(uri.getLastPathSegment()),
						Integer.parseInt(uri.getQueryParameter("id")));

			}
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			List<String> segments = uri.getPathSegments();
			// For a view intent the first path segment is the word and the last segment is parsed
			// as the dictionary; -1 is passed as the word id.
			String word = Uri.decode(segments.get(0));
			Utils.openTranslationByWord(this, word,
					Integer.parseInt(uri.getLastPathSegment()), -1);

		} else {
			checkClipboard(true);
		}
		// Replaces the stored intent with an empty one so a later getIntent(), such as the one in
		// setupViews, does not handle the same request again.
		setIntent(new Intent());
	}

	// Shows the word of the given list position in the input unless the input or the clear button has focus
	static void previewItem(Start start, int position) {
		// The check keeps list selection changes from overwriting text while the user is typing in
		// the input or using its clear button.
		if (!start.widgets.getInput().getEditText().hasFocus()
				&& !start.widgets.getBackSpaceButton().getButton().hasFocus()) {
			ClientState.setLastWord(((WordItem) start.adapter.getItem(position)).getWord());
			start.widgets.getInput().setText(start.getDictionary().normalizeWord(ClientState.getLastWord()));
		}
	}

	static void onMediaChanged(Start start, Intent intent, boolean loadNow, boolean deferLoading) {
		// Unregistering first means one storage broadcast is acted on only once.
		if (start.mediaReceiver != null) {
			start.unregisterReceiver(start.mediaReceiver);
			start.mediaReceiver = null;
		}
		if (start.progressDialog != null) {
			start.progressDialog.dismiss();
		}
		// A mounted medium starts loading; any other storage event opens LoadBase with request
		// code 1, whose result is handled in onActivityResult.
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			start.launcher.startLoadTask(start.messageHandler, loadNow, deferLoading);
		} else {
			start.startActivityForResult(new Intent(start, LoadBase.class), 1);
		}
	}

	static void runSearch(Start start, String word) {
		start.searchWord(word);
	}

	private void startLoading(boolean loadNow, boolean deferLoading) {
		// While StartThread runs, loading waits for a storage broadcast instead of starting at
		// once.
		if (StartThread.isRunning()) {
			if (mediaReceiver == null) {
				mediaReceiver = new StartBroadcastReceiver(this, loadNow, deferLoading);

				progressDialog = ProgressDialog.show(this, null, getString(R.string.waiting_for_storage), true, false);

				IntentFilter intFilt = new IntentFilter();
				intFilt.addAction(Intent.ACTION_MEDIA_MOUNTED);
				intFilt.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
				intFilt.addAction(Intent.ACTION_MEDIA_EJECT);
				intFilt.addAction(Intent.ACTION_MEDIA_REMOVED);
				intFilt.addAction(Intent.ACTION_MEDIA_SHARED);
				intFilt.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
				// Media broadcasts carry file URIs, so the filter needs the "file" scheme or none
				// of these actions would match.
				intFilt.addDataScheme("file");
				registerReceiver(mediaReceiver, intFilt);
			}
		} else {
			launcher.startLoadTask(messageHandler, loadNow, deferLoading);
		}
		
	}

	public static sldTranslatorListener[] createListeners(Context context, sldTranslatorListener large, boolean html) {
		RegistrationHandler listener = RegistrationHandler.get(context);
		// The array always has three slots; slots 0 and 2 hold the given listener, and slot 1
		// holds it too unless html is false, in which case slot 1 gets a WrongBuilder.
		sldTranslatorListener[] tl = new sldTranslatorListener[3];
		tl[0] = large;
		tl[1] = html ? tl[0] : new WrongBuilder(listener, context);
		tl[2] = tl[0];
		return tl;
	}

	public static sldTranslatorListener[] createHtmlListeners(Context context, boolean mw) {
		RegistrationHandler rh = RegistrationHandler.get(context);
		// Same layout as createListeners, but slot 0 is a new HtmlBuilder and slot 1 gets a
		// WrongBuilder unless mw is true.
		sldTranslatorListener[] tl = new sldTranslatorListener[3];
		tl[0] = new HtmlBuilder(rh, context);
		tl[1] = mw ? tl[0] : new WrongBuilder(rh, context);
		tl[2] = tl[0];
		return tl;
	}

	// Keeps the list selection in step with the typed word
	static void restoreSelection(Start start, String word) {
		if (word != null && word.trim().length() != 0) {
			Adp adapter = start.adapter;
			int selected = ClientState.getSelectedIndex();
			// If the word is found, the adapter's position becomes the stored index; otherwise a
			// stale adapter selection far from the stored index is dropped. For example, a stored
			// index of 10 and an adapter position of 14 differ by 4, so the selection is cleared,
			// while 11 would be kept.
			if (adapter.locateWord(word)) {
				selected = adapter.getSelectedPosition();
				ClientState.setSelectedIndex(selected);
			} else {
				int position = adapter.getSelectedPosition();
				if (position >= 0 && Math.abs(selected - position) > 1) {
					adapter.clearSelection();
				}
			}
			if (selected >= 0) {
				start.getListView().setSelection(selected);
			}
		} else {
			// A blank word scrolls the list back to the top.
			start.getListView().setSelection(0);
		}
	}

	private void setupViews(boolean refresh) {
		if (refresh) {
			// On refresh the theme is applied before setContentView so the new layout is inflated
			// with it; the remembered theme is compared against the current one for request 204.
			ThemeManager.applyTheme(this);
		}
		this.theme = ThemeManager.getTheme(this);
		setContentView(R.layout.start);
		widgets = new Widgets(this);
		adapter = new SoundAdapterImpl(this, getApplicationContext());
		// The flash card manager survives view rebuilds; only the widgets and adapter are
		// recreated.
		if (flashCardManager == null) {
			flashCardManager = new FlashCardManager(this);
		}
		EditText editText = widgets.getInput().getEditText();
		widgets.getBackSpaceButton().setLongClickListener(
				new ClearInputLongClickListener(this, editText));
		Dictionary dictionary = getDictionary();
		setListAdapter(adapter);
		
		int index = Utils.resolveLanguageId(this, ClientState.getLanguage()
				.getPackedCode());

		ClientState.setTitleText(this, dictionary.getInfoText(index),
				widgets.getTitle());

		widgets.getTitle().setTitle(ClientState.getTitleText());

		ClientState.setCurrentWord(null);
		ListView listView = getListView();
		listView.setOnItemSelectedListener(this);
		listView.setOnKeyListener(keyListener);
		listView.setOnItemClickListener(this);

		attachScrollListener(widgets.getInput().getEditText());
		{
			View panel = widgets.getPenReaderView();
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.root);
			// The pen reader view is added to the root only when it is not already a child, and it
			// always starts hidden.
			if (parent.indexOfChild(panel) == -1) {
				parent.addView(panel);
			}
			panel.setVisibility(View.INVISIBLE);
		}

		registerForContextMenu(getListView());

		searchQuickAction = new SearchQuickAction(this, (ImageButton) findViewById(R.id.ibQuickSearch));

		// The first setup handles the launching intent and initialises Mobile; a rebuild instead
		// refills the input with all its text selected, without switching dictionaries.
		if (!refresh) {
			handleIntent(getIntent());
			Mobile.init(this);
		} else {
			refresh(true, false);
		}

	}

	final void reload(boolean showToast, boolean resetInput) {
		// Does nothing unless a paired dictionary exists to switch to.
		if (getDictionary().hasPairDictionary()) {
			launcher.updateDirection();
			
			if(searchQuickAction!=null) {
				searchQuickAction.updateVisibility();
			}
			
			int langid = Utils.resolveLanguageId(this, ClientState
					.getLanguage().getPackedCode());
			ClientState.setTitleText(this, getDictionary().getInfoText(langid),
					widgets.getTitle());
			widgets.getTitle().setTitle(ClientState.getTitleText());
			refreshAdapter();
			if (resetInput)
				clearInput();

			// The toast text is the direction-switched message followed by the new language's
			// name.
			if (showToast) {
				String language = this.getString(R.string.direction_switched);
				language += " ";
				language += getDictionary().getInfoTextOrDefault(langid);
				Utils.showToastWithIcon(
						this,
						language,
						R.drawable.ic_switch_direction);
			}
		}

	}

	public static boolean isRegistrationEnabled(Context context) {
		// Reads a string resource by numeric id; Boolean.valueOf yields true only for "true",
		// ignoring case, so any other value disables registration.
		return Boolean.valueOf(context.getString(2131165332));
	}

	static void initViews(Start start) {
		start.setupViews(false);
	}

	static void pickSuggestion(Start start, String word) {
		start.showWord(word);
	}

	private void showWord(String suggestion) {
		widgets.getInput().setText(suggestion);
		// The cursor goes to the end of the chosen text before the search is scheduled.
		widgets.getInput().getEditText().setSelection(suggestion.length());
		scheduleSearch(suggestion);
	}

	private void checkClipboard(boolean fromNewIntent) {
		if (getDictionary()!=null) {

			if (clipboard == null) {
				clipboard = new ClipboardManager(this);
			}
			// When the clipboard is not translated, only a new intent falls back to updateSearch;
			// the onResume check passes false and skips that fallback.
			if (!clipboard.translateClipboard(getDictionary()) && fromNewIntent) {
				updateSearch(true);
			}
		}

		// Set even when no dictionary is loaded yet, so onResume retries the check.
		clipboardCheckPending = true;
	}

	private void refresh(boolean selectAll, boolean searchNow) {
		// With a current word and searchNow on a loaded launcher, the dictionary holding that word
		// becomes active, and the list is redrawn only when the dictionary actually changed.
		if ((ClientState.getCurrentWord() != null) && (searchNow)
				&& (launcher.isLoaded())) {
			WordItem item = ClientState.getCurrentWord();
			Dictionary currentDictionary = launcher.getDictionaryFor(item);
			boolean changed = getDictionary() != currentDictionary;

			launcher.setDictionary(currentDictionary);
			if ((changed) && (adapter != null)) {
				adapter.notifyDataSetChanged();
			}
		}

		if ((widgets != null) && (widgets.isInitialized())) {
			WidgetInput input = widgets.getInput();
			input.reset();
			EditText inputContent = input.getEditText();
			inputContent.setText(getDictionary().normalizeWord(
					ClientState.getLastWord()).trim());
			// Selecting all text lets the next keystroke replace the previous word; otherwise the
			// cursor goes to the end.
			if (selectAll) {
				inputContent.setSelection(0, inputContent.getText().toString()
						.length());
			} else {
				inputContent.setSelection(inputContent.getText().toString()
						.length());
			}
			searchCurrentWord();
			inputContent.requestFocus();

			int langIndex = Utils.resolveLanguageId(this, ClientState
					.getLanguage().getPackedCode());

			ClientState.setTitleText(this, getDictionary().getInfoText(langIndex),
					widgets.getTitle());
			widgets.getTitle().setTitle(ClientState.getTitleText());

			focusInput();
		}
	}

	public static boolean isPurchaseEnabled(Context context) {
		return Boolean.valueOf(context.getString(2131165333));
	}

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(Start.class.getSimpleName(), MODE_PRIVATE);
	}
	
	private void searchWord(String word) {
		// A blank word resets the stored word to "" and the index to 0 and scrolls to the top.
		if ((word == null) || (word.trim().length() == 0)) {
			ClientState.setLastWord("");
			ClientState.setSelectedIndex(0);
			ListView listView = getListView();
			listView.setSelection(0);
		} else {
            // When the word matches the dictionary's filter, the adapter is reset before the
            // search.
            if (getDictionary().matchesFilter(word)) {
                refreshAdapter();
            }

			// The last word is stored before find runs, so an engine exception leaves the word
			// saved but the list where it was.
			ClientState.setLastWord(word);
			try {
				int selectedWord = getDictionary().find(word);

				ClientState.setSelectedIndex(selectedWord);
				ListView listView = getListView();
				listView.setSelection(selectedWord);
			} catch (sldExceptionResource e) {
				e.printStackTrace();
			} catch (sldExceptionInternal e) {
				e.printStackTrace();
			}
		}
	}



	public static SharedPreferences getStatePrefs(Context context) {
		return context.getSharedPreferences("PREFS_STATE", MODE_PRIVATE);

	}

	private boolean fitsSecondLanguage(String text) {
		int firstScore = getDictionary().testLanguage(text, 0);
		int secondScore = getDictionary().testLanguage(text, 1);
		// Strict comparison means a tie favours the first language, so equal scores never switch
		// direction.
		return firstScore < secondScore;
	}

	static void reloadWithMessage(Start start) {
		start.reload(true, true);
	}

	private boolean isDebuggable() {
		boolean debuggable = false;

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Any exception from the package lookup leaves the result false.
			debuggable=(0 != (pinfo.applicationInfo.flags&ApplicationInfo.FLAG_DEBUGGABLE));
		}catch (Exception e) { }

		return debuggable;
	}

	private void focusInput() {
		if (widgets != null) {
			View panel = widgets.getPenReaderView();
			// A visible pen panel takes focus; otherwise, when the keyboard setting is on,
			// WidgetInputRunnable is posted with a 400 ms delay.
			if (panel.getVisibility() == View.INVISIBLE) {
				WidgetInput input = widgets.getInput();

				if (input != null && ClientState.isKeyboardEnabled(this)) {
					Handler handler = new Handler();
					handler.postDelayed(new WidgetInputRunnable(this, input),
							400L);
				}
			} else {
				panel.requestFocus();
			}
		}
	}

	final void saveState() {
		// Saves to the same "PREFS_STATE" file that getStatePrefs returns; commit writes
		// synchronously before onPause returns.
		SharedPreferences prefs = getSharedPreferences("PREFS_STATE",
				MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("TranslationWord", ClientState.getLastWord());
		editor.putString("ActiveDirection", getDirection().toLabel());
		editor.putInt("StorageBase", ClientState.getStorageBase());
		editor.putInt("StorageSound", ClientState.getStorageSound());
		editor.putInt("StorageMorph", ClientState.getStorageMorph());
		editor.putBoolean("SoundBase", ClientState.isSoundBase());
		editor.putBoolean("WordBase", ClientState.isWordBase());
		editor.putBoolean("MorphBase", ClientState.isMorphBase());
		editor.putBoolean("ShowHints", ClientState.isShowHints());
		editor.putBoolean("ShowHistory", ClientState.isShowHistory());
		editor.putBoolean("ShowLoadKeyboard", ClientState.isShowLoadKeyboard());
        editor.putInt("FilterState", getDictionary().getFilterState());
		editor.commit();
	}

	final synchronized void refreshAdapter() {
		Adp adapter = this.adapter;
		// The adapter is set on the list again, then its selection is cleared and a redraw is
		// requested, so the list restarts from a clean state.
		getListView().setAdapter(adapter);
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
	}

	final synchronized void clearInput() {
		ClientState.setLastWord("");

		// An index of -1 marks that no list row is selected.
		ClientState.setSelectedIndex(-1);
		getListView().requestFocus();
		WidgetInput input = widgets.getInput();
		input.reset();
		input.getEditText().setText("");
		input.getEditText().requestFocus();
	}

	final void searchCurrentWord() {
		// The list is moved immediately, and message 4 carries the same word to the handler.
		searchWord(ClientState.getLastWord());
		messageHandler.sendMessage(createWordMessage(4, ClientState.getLastWord()));
	}

	@Override
	final Message createMessage(int what, int location) {
		Message msg = Message.obtain(messageHandler, what);
		// The list position goes into the bundle under "position"; onItemSelected and onItemClick
		// use codes 9 and 10.
		msg.getData().putInt("position", location);
		return msg;
	}

	@Override
	public final void onRegisterSuccess() {
		// no-op
	}

	public final void lookup(String word) {
		// Switches direction without a toast or clearing the input, and only when the text scores
		// higher for the second language.
		if (fitsSecondLanguage(word)) {
			reload(false, false);
		}

	}

	public final void updateSearch(boolean resume) {
		if (launcher.isLoaded()) {
			// The direction switches only when the last word fits the second language and a paired
			// dictionary exists.
			if ((fitsSecondLanguage(ClientState.getLastWord()) && (getDictionary()
					.hasPairDictionary()))) {
				launcher.updateDirection();

			}
			if (!TextUtils.isEmpty(ClientState.getLastWord())) {
				// The current word is looked up only for a non-empty last word, so refresh below
				// can choose the dictionary that holds it.
				ClientState.setCurrentWord(getDictionary().lookup(
						ClientState.getLastWord(), -1, false));
			}
		}
		refresh(resume, true);
	}

	final synchronized Dictionary getDictionary() {
		return launcher.getDictionary();
	}

	public final void scheduleSearch(String text) {
		// Debounces typing. Text "a" queues message 5 now and message 4 after 300 ms; if "ab"
		// arrives within that time, the pending 4 for "a" is removed, so only the delayed message
		// 4 for "ab" is handled.
		messageHandler.removeMessages(5);
		messageHandler.removeMessages(4);
		messageHandler.sendMessage(createWordMessage(5, text));
		messageHandler
				.sendMessageDelayed(createWordMessage(4, text),
						300L);
	}

	public final Adp getAdapter() {
		return adapter;
	}

	public final void clearWord() {
		widgets.getInput().hide();
	}

	public final boolean isPanelVisible() {
		return widgets.getPenReaderView().getVisibility() == View.VISIBLE;
	}

	public final void showPanel() {
		View panel = widgets.getPenReaderView();
		widgets.getInput().hide();
		panel.setVisibility(View.VISIBLE);
	}

	public final void hidePanel() {
		View panel = widgets.getPenReaderView();
		panel.setVisibility(View.INVISIBLE);
	}

	public final synchronized Direction getDirection() {
		return getDictionary().getDirection();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int error;
		switch (requestCode) {
		case 1:
			// Request 1 comes from LoadBase. Result 2 maps to -1 when a word base is set and to 1
			// otherwise; every other result maps to 0.
			switch (resultCode) {
			case 2:
				error = ClientState.isWordBase() ? -1 : 1;
				break;
			case 3:
			case 4:
				error = 0;
				break;
			default:
				error = 0;
				break;
			}
			break;
		case 2:
			// The keyboard notice's answer is stored, defaulting to true, and error 0 then starts
			// loading.
			if (resultCode == RESULT_OK) {
				ClientState.setShowLoadKeyboard(data.getBooleanExtra("showMessageVirtualKeyboard", true));
			}
			error = 0;
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				suggestions = data.getStringArrayListExtra("results");
				if (suggestions == null) {
					suggestions = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				}

				// Several speech results open chooser dialog 2; a single result goes straight to
				// the input.
				if (suggestions.size() > 1) {
					showDialog(2);
				} else {
					showWord((String) suggestions.get(0));
				}
			}
			return;
		case 4:
			Utils.handleActivityResult(this, resultCode, data);
			return;
		case 5:
			checkClipboard(true);
			return;
		case 201:
		case 202:
		case 203:
		case 205:
			// Result 1 from these child activities reruns the search, and a cancel refills the
			// input and selects the current word's dictionary.
			if (resultCode == 1) {
				updateSearch(false);
			}
			if (resultCode == RESULT_CANCELED) {
				refresh(true, true);
			}
			return;
		case 204:
			if (launcher.isLoaded()) {
				// After settings, a theme change rebuilds all views; otherwise the list is only
				// redrawn.
				if (this.theme != ThemeManager.getTheme(this)) {
					setupViews(true);
				} else {
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				return;
			}
			// not loaded yet: handled like an unknown request
		default:
			error = 1;
			break;
		}

		// Error 1 finishes the activity, 0 always loads, and -1 loads only when nothing is loaded
		// yet.
		if (error == 1)
			finish();
		else if ((error == 0)
				|| ((error == -1) && (!launcher.isLoaded()))) {
			startLoading(false, true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DialogUtils instance = DialogUtils.getInstance();
		// An open registration dialog is rebuilt for the new configuration; otherwise the search
		// for the last word is rescheduled.
		if ((instance != null) && (instance.isDialogShowing())) {
			instance.refreshDialog();
		} else if ((getDictionary() != null)
				&& (adapter != null)) {
			scheduleSearch(ClientState.getLastWord());
		}

		// Stores the display width as the scroll position.
		ClientState.setScrollPosition(getWindowManager().getDefaultDisplay().getWidth());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// Menu item ids are string resource ids, matching those added in onCreateContextMenu.
		int mid = item.getItemId();
		ListView listView = getListView();
		WordItem wordItem = (WordItem) listView.getAdapter().getItem(
				info.position);
		switch (mid) {
		case R.string.add_to_flash_cards:
			// A word with pending morphology returns false, leaving the selection unconsumed.
			if (wordItem.hasPendingMorpho()) {
				return false;
			}
			flashCardManager.chooseAndRun(wordItem,
					FlashDialogAction.ADD_CARD_TO_FLASH_CARD);
			break;
		case R.string.add_to_favorites:
			// The toast appears only when the favorites list reports that the word was added.
			if (launcher.getFavorites().add(wordItem)) {
				Utils.showToastWithIcon(this,
						getString(R.string.added_to_favorites),
						R.drawable.ic_favorite_added);
			}
			break;
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launcher is requested from the application for this activity.
		launcher = ((EvriVoApplication) getApplicationContext())
				.getLauncherFor(this);

		flashCardsDisabled = getString(R.string.brand).equals("Merriam-Webster");

		clipboardCheckPending = false;

		// A debuggable package finishes immediately.
		if (isDebuggable()) {
			finish();
		}
		else if (ClientState.isShowLoadKeyboard()) {
			// the keyboard notice comes first; its answer (request 2) starts the loading
			startActivityForResult(new Intent(this, IncomingMessageDialog.class), 2);
		}
		else {
			startLoading(true, false);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (!flashCardsDisabled) {
			menu.add(0, R.string.add_to_flash_cards, 0, R.string.add_to_flash_cards);
		}
		menu.add(0, R.string.add_to_favorites, 0, R.string.add_to_favorites);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);

		Dialog dialog;

		switch (id) {
		case 2:
			// Dialog 2 is built only from a non-empty suggestions list; selections go to
			// WordChoiceListener.
			if (this.suggestions == null || this.suggestions.isEmpty()) {
				dialog = null;
			} else {
				dialog = new AlertDialog.Builder(this)
						.setItems(
								(CharSequence[]) this.suggestions
										.toArray(new CharSequence[this.suggestions
												.size()]),
								new WordChoiceListener(this))
						.setOnCancelListener(new DialogCancelListener(this))
						.create();
			}
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.start_options, menu);

		// The full-version item, id 1005, is added only when the registration resource is true.
		if (isRegistrationEnabled(this)) {
			MenuItem menuItem = menu.add(0, 1005, 0,
					R.string.full_version);
			menuItem.setIcon(R.drawable.ic_full_version);
		}
		MenuItem searchItem = menu
				.add(0, 1004, 0, R.string.menu_fuzzy_search);
		searchItem.setIcon(android.R.drawable.ic_menu_search);
		menu.add(0, 1007, 0, R.string.favorites_title).setIcon(R.drawable.ic_favorite_added);

		menu.add(0, 1006, 0, R.string.menu_settings)
				.setIcon(android.R.drawable.ic_menu_preferences);

		String tenant = getString(R.string.brand);

		if (tenant.equals("Mondadori") || tenant.equals("Berlitz")) {
			Locale.getDefault().getLanguage().equals("de");
		}

		menu.add(0, 1000, 0, R.string.dictionary_info).setIcon(R.drawable.ic_info);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The launcher is released on its thread manager only when loaded.
		if ((launcher != null) && (launcher.isLoaded())) {
			ReleaseLauncherRunnable runnable = new ReleaseLauncherRunnable(this);
			launcher.submitToThreadManager(runnable);
		}

		if (widgets != null) {
			widgets.release();
			widgets = null;
		}

		flashCardManager = null;
		searchQuickAction = null;

		// An unregistered receiver would outlive the activity, so it is removed here.
		if (mediaReceiver != null) {
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		ResourceServer.stopAll();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// List clicks are ignored until a dictionary exists.
		if (getDictionary() != null) {
			Message message = createMessage(10, position);
			messageHandler.sendMessage(message);
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		messageHandler.sendMessage(createMessage(9, position));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// no-op
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (widgets != null) {
				View panel = widgets.getPenReaderView();
				// Back first hides a visible pen panel and consumes the key.
				if (panel != null && panel.isShown()) {
					panel.setVisibility(View.INVISIBLE);
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// XML menu ids share cases with programmatic ids; the method always returns false,
		// whichever item was chosen.
		switch (item.getItemId()) {
		case R.id.menu_register:
		case 1001:
			DialogUtils.showDialog(this);
			break;
		case R.id.menu_buy:
		case 1002:
			WindowBuy.openBuyLink(this, WindowBuy.getBuyUrl(this));
			break;
		case 1004: {
			startActivityForResult(new Intent(this, FuzzySearch.class), 203);
			break;
		}
		case 1007:
			startActivityForResult(new Intent(this, FavoritesActivity.class), 205);
			break;
		case 1006: {
			Intent settings = new Intent(this, PreferenceBaseActivity.class);

			startActivityForResult(settings, 204);

			break;
		}
		case R.id.menu_history:
			startActivityForResult(new Intent(this, HistoryActivity.class), 202);
			break;

		case R.id.menu_swap:
			// Message 6 is sent to the handler for a direction swap.
			Message message = Message.obtain(messageHandler,6);
			messageHandler.sendMessage(message);
			break;
		case R.id.menu_parts:
			startActivityForResult(new Intent(this, LoadBase.class), 1);
			break;
		case 1005:
			startActivity(new Intent(Intent.ACTION_VIEW, marketUri(this)));
			break;
		case 1003:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.menu_flash:
			flashCardManager.chooseAndRun(null, FlashDialogAction.RUN_FLASH_CARD);
			break;
		case 1000:
			Dictionary currentDictionary = getDictionary();
			if (currentDictionary != null) {
				int titleId = R.string.dictionary_info;
				int iconId = R.drawable.ic_info;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(titleId).setIcon(iconId);
				MenuAdapter adapter = new MenuAdapter(this, this, currentDictionary);
				builder.setAdapter(adapter, new MenuClickListener(this, adapter));
				builder.create().show();
			}
			break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (launcher != null) {
			launcher.pause();
			// State is saved only when loaded, since saveState reads the dictionary's direction
			// and filter state.
			if (launcher.isLoaded()) {
				saveState();
			}
		}

		ClientState.setBusy(false);
		Mobile.release();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Dictionary dictionary = getDictionary();
		// Without a dictionary the method returns false, so the options menu is not shown.
		if (dictionary != null) {

			boolean hasDictionaries = launcher.getState().count() > 0;
			menu.setGroupVisible(R.id.menu_group_history, hasDictionaries);
			if (dictionary.hasPairDictionary()) {
				menu.setGroupVisible(R.id.menu_group_swap, true);
			} else {
				menu.setGroupVisible(R.id.menu_group_swap, false);
			}

			// The register group is hidden first, then shown only when registration is required
			// and the app is not yet registered.
			menu.setGroupVisible(R.id.menu_group_register, false);

			if (Utils.isRegistrationRequired(this))
				menu.setGroupVisible(
						R.id.menu_group_register,
						!(RegistrationHandler.get(this.getApplicationContext())
								.isRegistered()));

			menu.setGroupVisible(
					R.id.menu_group_flash,
					!flashCardsDisabled);

			// With both sound and morph bases, parts stay visible unless hints and history are
			// both shown; with one base only its own flag counts; with neither, parts are hidden.
			if ((ClientState.isSoundBase()) && (ClientState.isMorphBase())) {
				menu.setGroupVisible(
						R.id.menu_group_parts,
						(!ClientState.isShowHints() || !ClientState
								.isShowHistory()));
			} else if ((ClientState.isSoundBase())
					&& (!ClientState.isMorphBase())) {
				menu.setGroupVisible(R.id.menu_group_parts,
						!ClientState.isShowHints());
			} else if ((!ClientState.isSoundBase())
					&& (ClientState.isMorphBase())) {
				menu.setGroupVisible(R.id.menu_group_parts,
						!ClientState.isShowHistory());
			} else {
				menu.setGroupVisible(R.id.menu_group_parts, false);
			}
			return super.onPrepareOptionsMenu(menu);
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		focusInput();
		// The launcher resumes only when loaded.
		if (launcher.isLoaded()) {
			launcher.resume();
		}

		if (clipboardCheckPending) {
			checkClipboard(false);
		}
	}

}
