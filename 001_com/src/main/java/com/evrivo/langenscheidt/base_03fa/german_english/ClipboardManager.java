package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evrivo.engine.sldStr;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ClipboardManager {

	Activity activity;
	private Object pendingTask;

	public ClipboardManager(Activity activity) {
		this.activity = activity;
		clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private android.text.ClipboardManager clipboard;

	/**
	 * Collects the remaining tokens that are valid words in the dictionary.
	 */
	static ArrayList<String> findValidWords(ClipboardManager manager, Dictionary dictionary, boolean isWords, StringTokenizer tokenizer) {
		ArrayList<String> words = new ArrayList<String>(tokenizer.countTokens());
		while (tokenizer.hasMoreTokens()) {
			String word = tokenizer.nextToken();
			if (manager.isValidWord(dictionary, word, isWords)) {
				words.add(word);
			}
		}
		return words;
	}

	/**
	 * Checks whether the lookup result for the word is valid. A result that
	 * contains a non-ignored character is accepted; a result made only of
	 * ignored characters is accepted only if it equals the word.
	 * 
	 * @return true if word clipboard is a valid word
	 */
	final boolean isValidWord(Dictionary dictionary, String word, boolean isWords) {
		WordItem wordItem = dictionary.lookupWithFallback(word,	-1, isWords);
		if (Utils.isUniqueMatch(activity, wordItem, dictionary)) {
			String word2 = wordItem.getWord();
			sldStr stringManager = dictionary.dictionary.getStringManager();
			if (TextUtils.isEmpty(word2)) {
				return false;
			}
			int len = word2.length();
			int ch = 0;
			boolean even = true;
			while (ch < len) {
				even = even & stringManager.isIgnored(word2.charAt(ch));
				if (!even) {
					return true;
				}
				ch++;
			}
			return word2.equals(word);
		}
		return false;
	}

	private static char[] toCharBuffer(String string) {
		char[] charBuff = new char[string.length() + 1];
		string.getChars(0, string.length(), charBuff, 0);
		return charBuff;
	}

	/**
	 * Translate a word from the Clipboard manager if the Clipboard manager
	 * changed and has correct value and the clipboard preference is enabled.
	 * If clipboard changed from the last opening
	 * activity and his value is correct method translate a word. If clipboard
	 * changed and has no correct value nothig is hapenning. If clipboard dont`t
	 * changed on noting happening: before each translate we remember word from
	 * clipboard and when clipboard shows if it changed or not.
	 */
	public final boolean translateClipboard(Dictionary dictionary) {
		try {
			boolean isClip;
			isClip = clipboard.hasText()
					&& clipboard.getText() != null
					&& !TextUtils.isEmpty(clipboard.getText()) ? true : false;

			if (isClip && dictionary != null) {
				String clip = clipboard.getText().toString();
				pendingTask = null;

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(activity);

				boolean autoTranslate = prefs.getBoolean(
						"key_clipboard", true);
				String word_before = prefs.getString(
						"word_before", null);

				if (autoTranslate) {
					// only translate if no previous word is stored or the
					// clipboard changed
					if (word_before == null
							|| Dictionary.compareWords(
									dictionary.dictionary,
									toCharBuffer(clip),
									toCharBuffer(word_before)) != 0) {

						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("word_before", clip);
						editor.commit();

						if (clip != null) {
							
							StringTokenizer tokenizer = new StringTokenizer(
									clip, " .,!?;:()~/[]<>");
							// more than one token: check them in the background
							if (tokenizer.countTokens() > 1) {
								new ClipboardSearchTask(
										this, dictionary, tokenizer, clip)
										.execute(new Void[0]);
							} else {
								if (clip != null) {
									WordItem wordItem = dictionary
											.lookupWithFallback(clip,
													-1, true);
									if (!Utils.isUniqueMatch(activity,
											wordItem, dictionary)) {
										ClientState.setLastWord(clip);
										return false;
									} else {
										String task = getClass().getSimpleName() + ": "
												+ "translate Clipboard";
										Utils.openTranslation(activity, wordItem);
									}
								}
								return true;
							}
						} else {
							return true;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
