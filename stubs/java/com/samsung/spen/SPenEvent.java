// Stand-in for the S Pen SDK's com.samsung.spen.SPenEvent (the SDK can't be had):
// no pen device, so an event is a finger touch with no pen button.
package com.samsung.spen;

import android.view.MotionEvent;

public class SPenEvent {
	private final MotionEvent event;

	SPenEvent(MotionEvent event) {
		this.event = event;
	}

	public float getX() {
		return event.getX();
	}

	public float getY() {
		return event.getY();
	}

	public boolean isPen() {
		return false;
	}

	public boolean isPressedButton(int button) {
		return false;
	}
}
