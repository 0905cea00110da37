/*
 * Runs on its own thread, started by the launcher handler. When the position is not -1 and the
 * current dictionary has an available sound source, it starts one more thread that loads the sound
 * for that position. A null dictionary ends in a caught, printed NullPointerException.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class PrefetchRunnable implements Runnable {
	
	final LauncherHandler handler;
	final int position;
	
	PrefetchRunnable(LauncherHandler handler, int position) {
		this.handler = handler;
		this.position = position;
	}
	public void run() {
		try {
            Dictionary dict = handler.launcher.getDictionary();
            if (-1 == position || null == dict.sound || !dict.sound.isAvailable()) {
                return;
            }

            // Loading sound for current word item
            new Thread(new DictionaryLoadRunnable(dict, position)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }						
	}
}
