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
	static ArrayList<String> findValidWords(ClipboardManager manager, Dictionary dictionary, boolean applyMorphology, StringTokenizer tokenizer) {
		ArrayList<String> words = new ArrayList<String>(tokenizer.countTokens());
		while (tokenizer.hasMoreTokens()) {
			String word = tokenizer.nextToken();
			if (manager.isValidWord(dictionary, word, applyMorphology)) {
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
	final boolean isValidWord(Dictionary dictionary, String word, boolean applyMorphology) {
		WordItem wordItem = dictionary.lookupWithFallback(word,	-1, applyMorphology);
		if (Utils.isUniqueMatch(activity, wordItem, dictionary)) {
			String foundWord = wordItem.getWord();
			sldStr stringManager = dictionary.dictionary.getStringManager();
			if (TextUtils.isEmpty(foundWord)) {
				return false;
			}
			int len = foundWord.length();
			int ch = 0;
			boolean allIgnored = true;
			while (ch < len) {
				allIgnored = allIgnored & stringManager.isIgnored(foundWord.charAt(ch));
				if (!allIgnored) {
					return true;
				}
				ch++;
			}
			return foundWord.equals(word);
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
				String previousWord = prefs.getString(
						"word_before", null);

				if (autoTranslate) {
					// only translate if no previous word is stored or the
					// clipboard changed
					if (previousWord == null
							|| Dictionary.compareWords(
									dictionary.dictionary,
									toCharBuffer(clip),
									toCharBuffer(previousWord)) != 0) {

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
