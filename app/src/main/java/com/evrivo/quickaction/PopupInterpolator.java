/*
 * Interpolates the quick-action popup's show animation: the item track overshoots its place and
 * then settles back into it.
 */
package com.evrivo.quickaction;

import android.view.animation.Interpolator;

final class PopupInterpolator implements Interpolator {
	final QuickAction quickAction;

	PopupInterpolator(QuickAction quickAction) {
		this.quickAction = quickAction;
	}

	public final float getInterpolation(float t) {
		float inner = t * 1.55f - 1.1f;
		return 1.2f - inner * inner;
	}
}
