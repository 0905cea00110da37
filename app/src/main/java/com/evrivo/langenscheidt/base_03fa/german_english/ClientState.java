/*
 * Keeps process-wide client state in static fields of a class that cannot be instantiated: the
 * lookup language, the current article and word, list position, storage and part flags, display
 * options, font and text sizes, and a busy flag. Values arrive through the setters or through
 * loadPreferences, loadFontSize and loadTextSize, which read SharedPreferences with fixed
 * defaults. Callers read them back through the getters. Most accessors are static synchronized, so
 * they lock on the class object, and setTitleText runs breakLongText while holding that lock.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Display;
import android.widget.TextView;

import com.evrivo.engine.IDictionaryInfo;

public final class ClientState {
	/**
	 * Stays Language.English until setLanguage replaces it. Its packed code is the language
	 * argument that setTitleText passes to breakLongText.
	 */
	static Language language = Language.English;
	public static Translation currentArticle;
	private static String titleText;
	private static WordItem currentWord;
	private static String lastWord;
	private static int selectedIndex;
	private static int scrollPosition;
	private static int storageMorph;
	private static int storageSound;
	private static int storageBase;
	private static boolean morphBase;
	private static boolean soundBase;
	private static boolean wordBase;
	private static boolean showDetails;
	private static boolean autoTranslate;
	private static boolean showHints;
	private static boolean showHistory;
	/**
	 * Starts true, the same default loadPreferences uses when the ShowLoadKeyboard key is absent.
	 */
	private static boolean showLoadKeyboard = true;
	private static int fontSize;
	private static int textSize;

	private static boolean busy = false;
	private ClientState() {
	}

	public static synchronized void setLanguage(Language language) {
		ClientState.language = language;
	}

	public static synchronized void setTitleText(Start context,
			String titleText, WidgetTitle title) {
		// Stores the possibly rewrapped text, measured against the widget's title view with the
		// Start activity's dictionary info. getTitleText therefore returns null until this has run
		// once.
		ClientState.titleText = breakLongText(context, titleText,
				title.getTitleView(), context.getDictionary().getInfo(), getLanguage().getPackedCode());
	}

	/**
	 * For the "Van Dale" build, moves the dictionary name to a new line when
	 * the text does not fit into one line of the widget.
	 */
	public static synchronized String breakLongText(Activity context,
			String text, TextView widget, IDictionaryInfo dictionary,
			int language) {
		// The text is measured only when this string resource equals the literal; for any other
		// value the else branch returns it unchanged.
		if (context.getString(R.string.dictionary_suggest_new_name_vandale)
				.equals("Van Dale")) {
			TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			// Measurement uses a fixed size of 18 with anti-alias and kerning flags, not the
			// widget's own paint, so the line count only estimates how the widget wraps.
			paint.setTextSize(18.0F);

			int width = widget.getWidth();
			// Before the widget is laid out its width is zero, so the full display width is used
			// instead.
			if (width == 0) {
				// widget not laid out yet: use the screen width
				Display display = context.getWindowManager().getDefaultDisplay();
				width = display.getWidth();
			}

			StaticLayout layout = new StaticLayout(text, paint, width,
					android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
					false);
			int lineCount = layout.getLineCount();
			// Example: if the text wraps into two lines and dictionary text 5 with every space
			// removed reads "AbcDict", each occurrence of "AbcDict" in the text gets a newline
			// before it. If that string does not occur, the text comes back unchanged.
			if (lineCount > 1) {
				String dictionaryName = dictionary
						.getText(language, 5).replace(
								" ", "");
				text = text.replace(dictionaryName, "\n" + dictionaryName);
			}

			return text;

		} else {
			return text;
		}
	}

	public static void setCurrentWord(WordItem currentWord) {
		ClientState.currentWord = currentWord;
	}

	public static synchronized void setLastWord(String lastWord) {
		ClientState.lastWord = lastWord;
	}

	public static synchronized void setSelectedIndex(int selectedIndex) {
		ClientState.selectedIndex = selectedIndex;
	}

	public static void setScrollPosition(int scrollPosition) {
		ClientState.scrollPosition = scrollPosition;
	}

	public static synchronized void setStorageBase(int storageBase) {
		ClientState.storageBase = storageBase;
	}

	public static synchronized void setStorageSound(int storageSound) {
		ClientState.storageSound = storageSound;
	}

	public static synchronized void setStorageMorph(int storageMorph) {
		ClientState.storageMorph = storageMorph;
	}

	public static synchronized void setSoundBase(boolean soundBase) {
		ClientState.soundBase = soundBase;
	}

	public static synchronized void setWordBase(boolean wordBase) {
		ClientState.wordBase = wordBase;
	}

	public static synchronized void setMorphBase(boolean morphBase) {
		ClientState.morphBase = morphBase;
	}

	public static synchronized void setAutoTranslate(boolean autoTranslate) {
		ClientState.autoTranslate = autoTranslate;
	}

	public static synchronized void setShowHints(boolean showHints) {
		ClientState.showHints = showHints;
	}

	public static synchronized void setShowHistory(boolean showHistory) {
		ClientState.showHistory= showHistory;
	}

	public static synchronized void setShowDetails(boolean showDetails) {
		ClientState.showDetails = showDetails;
	}

	public static synchronized void setShowLoadKeyboard(
			boolean showLoadKeyboard) {
		ClientState.showLoadKeyboard = showLoadKeyboard;
	}
	public static synchronized void setFontSize(int size) {
		ClientState.fontSize = size;
	}
	public static synchronized void setTextSize(int size) {
		ClientState.textSize = size;
	}
	public static synchronized void setBusy(boolean busy) {
		ClientState.busy = busy;
	}

	public static synchronized Language getLanguage() {
		return ClientState.language;
	}

	public static synchronized String getTitleText() {
		return ClientState.titleText;
	}

	public static WordItem getCurrentWord() {
		return ClientState.currentWord;
	}

	public static synchronized String getLastWord() {
		return ClientState.lastWord;
	}

	public static synchronized int getSelectedIndex() {
		return ClientState.selectedIndex;
	}

	public static int getScrollPosition() {
		return ClientState.scrollPosition;
	}

	public static synchronized int getStorageBase() {
		return ClientState.storageBase;
	}

	public static synchronized int getStorageSound() {
		return ClientState.storageSound;
	}

	public static synchronized int getStorageMorph() {
		return ClientState.storageMorph;
	}

	public static synchronized boolean isSoundBase() {
		return ClientState.soundBase;
	}

	public static synchronized boolean isWordBase() {
		return ClientState.wordBase;
	}

	public static synchronized boolean isMorphBase() {
		return ClientState.morphBase;
	}

	public static synchronized boolean isAutoTranslate() {
		return ClientState.autoTranslate;
	}

	public static synchronized boolean isShowHints() {
		return ClientState.showHints;
	}

	public static synchronized boolean isShowHistory() {
		return ClientState.showHistory;
	}

	public static synchronized boolean isShowDetails() {
		return ClientState.showDetails;
	}

	public static synchronized boolean isBusy() {
		return ClientState.busy;
	}

	/**
	 * Storage numbers default to 1, SoundBase and MorphBase to true, WordBase, ShowHints and
	 * ShowHistory to false, and ShowLoadKeyboard to true. Language, details, auto-translate and
	 * the sizes keep their current values.
	 */
	public static synchronized void loadPreferences(SharedPreferences prefs) {
		storageBase = prefs.getInt("StorageBase", 1);
		storageSound = prefs.getInt("StorageSound", 1);
		storageMorph = prefs.getInt("StorageMorph", 1);

		// this dictionary comes with sound and morphology parts (string resources name their files)
		soundBase = prefs.getBoolean("SoundBase", true);
		wordBase = prefs.getBoolean("WordBase", false);
		morphBase = prefs.getBoolean("MorphBase", true);
		// the installed sound and morphology parts (LoadBase)
		showHints = prefs.getBoolean("ShowHints", false);
		showHistory = prefs.getBoolean("ShowHistory", false);
		showLoadKeyboard = prefs.getBoolean("ShowLoadKeyboard",
				true);
	}

	public static synchronized boolean isShowLoadKeyboard() {
		return showLoadKeyboard;
	}

	public static synchronized int getFontSize() {
		return fontSize;
	}

	public static synchronized int getTextSize() {
		return textSize;
	}
	public static synchronized void loadFontSize(Context context){
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reads the context's default shared preferences, giving 124 when font_size was never
		// stored. The nested synchronized setFontSize call re-enters the class lock, which Java
		// permits.
		setFontSize(prefs.getInt("font_size", 124));
	}
	public static synchronized void loadTextSize(Context context){
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Same pattern as loadFontSize, with key text_size and default 22.
		setTextSize(prefs.getInt("text_size", 22));
	}
	/**
	 * Nothing is cached: each call reads key_keyboard from the default shared preferences,
	 * returning true when it was never set.
	 */
	public static boolean isKeyboardEnabled(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean("key_keyboard", true);
	}
}
