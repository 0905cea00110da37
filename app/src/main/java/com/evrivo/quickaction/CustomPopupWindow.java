/*
 * Wraps a PopupWindow tied to an anchor view; subclasses call setContentView first and
 * prepareWindow before showing, and use windowManager to read the display size. The touch
 * interceptor closes the window on a touch outside it.
 */
package com.evrivo.quickaction;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopupWindow {
	protected final View anchor;
	protected final PopupWindow window;
	protected final WindowManager windowManager;
	private View contentView;
	private Drawable background = null;

	public CustomPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		this.window.setTouchInterceptor(new PopupTouchListener(this));

		this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Throws if no content view was given; otherwise a background is always set, an empty
	 * BitmapDrawable when none was chosen, and the window is sized to its content, made focusable
	 * and made to receive touches outside it.
	 */
	protected final void prepareWindow() {
		if (contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		if (background == null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}

		this.window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.window.setTouchable(true);
		this.window.setFocusable(true);
		this.window.setOutsideTouchable(true);
		this.window.setContentView(contentView);
	}

	public final void setContentView(View contentView) {
		this.contentView = contentView;

		this.window.setContentView(contentView);
	}

	public final void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
		this.window.setOnDismissListener(dismissListener);
	}

	public final void dismiss() {
		this.window.dismiss();
	}
}
