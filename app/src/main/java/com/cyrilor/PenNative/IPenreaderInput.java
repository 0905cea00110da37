/*
 * Callback contract behind PrefixListManager, which forwards word and prefix lookups and the
 * end-of-list notice here; implementers also supply touch handling, the language ISO code and a
 * settings action.
 */
package com.cyrilor.PenNative;

import android.view.MotionEvent;

public interface IPenreaderInput {
	public short WORD_HAS_NO_CONTINUATION = (short)0;
	public short WORD_HAS_CONTINUATION_AND_SO_ON = (short)1;
	public short WORD_HAS_CONTINUATION_BUT_LAST = (short)2;
	public short WORD_HAS_CONTINUATION_UNKNOWN_YET = (short)255;
	
	public int hasWordsStartingWith(String prefix, boolean lastChar);
	public int hasWord(String word);
	public void informListBegsEnd();
	
	public void dispatchTouchEvent(MotionEvent event);
	public String getLanguageIsoCode();
	public void callPenReaderSettings();
}
