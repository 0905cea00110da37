/*
 * Clears SearchQuickAction's popupShowing flag whenever the popup closes, whether by an outside
 * touch, an item tap or dismiss().
 */
package com.evrivo.quickaction;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final SearchButtonClickListener parentListener;

	PopupDismissListener(SearchButtonClickListener parentListener) {
		this.parentListener = parentListener;
	}

	public final void onDismiss() {
		this.parentListener.search.popupShowing = false;
	}
}
