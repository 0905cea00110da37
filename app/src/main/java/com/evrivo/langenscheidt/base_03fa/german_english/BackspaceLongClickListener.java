/*
 * Passes a long press on the backspace button to the widget's optional long-click listener.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class BackspaceLongClickListener
	implements android.view.View.OnLongClickListener
{
	final WidgetBtnBackSpace widget;
	
	BackspaceLongClickListener(WidgetBtnBackSpace widget)
	{
		super();
		this.widget = widget;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		// With no listener set it returns false, so the long press is left unconsumed.
		return widget.longClickListener != null && widget.longClickListener.onLongClick(view);
	}
}
