/*
 * Contract for forwarding touch MotionEvents and for returning a Dictionary.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.MotionEvent;

public interface IPenreaderAdapter {
	void handleMotionEvent(MotionEvent motionEvent);

	Dictionary getDictionary();

}
