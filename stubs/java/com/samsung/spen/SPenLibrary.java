// Stand-in for the S Pen SDK's com.samsung.spen.SPenLibrary (the SDK can't be had):
// no pen device, so callers take the plain MotionEvent path.
package com.samsung.spen;

import android.view.MotionEvent;

public class SPenLibrary {
	public static boolean isSupportedDevice() {
		return false;
	}

	public static SPenEvent getEvent(MotionEvent event) {
		return new SPenEvent(event);
	}
}
