/*
 * Reads pen coordinates and side-button state from a touch event once, at construction. It uses
 * the SPenLibrary event when the device is supported and the plain MotionEvent otherwise; the
 * getters then return the stored values.
 */
package com.cyrilor.PenNative;

import android.view.MotionEvent;

import com.samsung.spen.SPenEvent;
import com.samsung.spen.SPenLibrary;

public class TouchEventWrapper {
	float x = 0;
	float y = 0;
	boolean side_button_pressed = false;
	
	public TouchEventWrapper(MotionEvent event, final DrawInputViewBase base_view) {
		if (SPenLibrary.isSupportedDevice()) { 
			SPenEvent spenEvent = SPenLibrary.getEvent( event );
			x = spenEvent.getX();
			y = spenEvent.getY( );
			// Button code 2 counts only for pen input, so a finger touch leaves the flag false.
			if (spenEvent.isPen() && spenEvent.isPressedButton(2)) {
				side_button_pressed = true;
			} else {
				side_button_pressed = false;
			}
			event.getX();
			event.getY();
		} else {
			x = event.getX();
			y = event.getY();
		}
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
	
	
	public boolean sideButtonPressed() {
		return side_button_pressed;
	}
}
