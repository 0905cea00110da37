/*
 * Intercepts touches on a CustomPopupWindow's window so that an outside touch closes it.
 */
package com.evrivo.quickaction;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
	final CustomPopupWindow popup;

	PopupTouchListener(CustomPopupWindow popup) {
		this.popup = popup;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		// a touch outside the popup closes it
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.popup.window.dismiss();
			// Returning true consumes the event; false lets the window handle every other touch
			// normally.
			return true;
		}

		return false;
	}
}
