/*
 * Dispatches launcher messages: look-ups, linked-word and slave selections, speech playback and
 * sound prefetching. Each case takes its inputs from msg.obj or from the message bundle and calls
 * back into the launcher.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Handler;
import android.os.Message;

final class LauncherHandler extends Handler {
	final Launcher launcher;
	
	LauncherHandler(Launcher launcher) {
		this.launcher = launcher;
	}

	public void handleMessage(final Message msg) {
		// Both values are read before the switch for every case; Bundle.getInt yields 0 when
		// "position" is absent, and wordId below defaults to -1.
		final String text = msg.getData().getString("word");
		final int position = msg.getData().getInt("position");
		// With no launcher state but an open translate activity, that activity is finished and the
		// message is dropped.
		if (launcher.state == null && launcher.translateActivity != null) {
			launcher.translateActivity.finish();
		} else {
			switch (msg.what) {
				case 1: { // look up
					final WordItem wordItem = (WordItem)msg.obj;
					launcher.lookUpItem(wordItem);
					break;
				}
				case 2: { // linked word selected
					final Dictionary dict = launcher.state.getDictionary(msg.getData().getInt("dictId"));
					int wordId = msg.getData().getInt("wordId", -1);
					String link =  msg.getData().getString("link");
					
					if (dict != null) {
						final WordItem wordItem = dict.lookup(text, wordId, true);
						wordItem.setLink(link);
						boolean isUniqueMatch = Utils.isUniqueMatch(launcher.context, wordItem, dict);
						
						// A lookup that is not a unique match closes the launcher with the item as
						// its result; a unique match is processed in place.
						if (!isUniqueMatch) {
							launcher.closeWithResult(wordItem);
						} else {
							launcher.processWordItem(wordItem);
						}
					}
					break;
				}
				case 3: { // slave selected
					final Dictionary dict = launcher.state.getDictionary(msg.getData().getInt("dictId"));
					if (dict != null) {
						final WordItem wordItem = dict.getWordItemByIndex(position);
						wordItem.setLink(msg.getData().getString("link"));					
					
						Launcher.showAndTranslate(launcher, wordItem);
					}
					break;
				}
				case 4: { // synthesize
					launcher.playWord(msg.getData().getInt("dictId"), position, null, null);
					break;
				}
				case 5: { // preload sound
					// Prefetching runs on a new thread so that this handler's thread is not held
					// up.
					new Thread(new PrefetchRunnable(this, position)).start();
					break;
				}
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}

}
