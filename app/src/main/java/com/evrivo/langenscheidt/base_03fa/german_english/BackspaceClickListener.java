/*
 * Turns a tap on the widget's button into a Backspace key press on its edit text, after telling
 * the widget it was pressed.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.KeyEvent;
import android.view.View;

final class BackspaceClickListener
	implements android.view.View.OnClickListener
{
	final WidgetBtnBackSpace widget;
	
	BackspaceClickListener(WidgetBtnBackSpace widget)
	{
		super();
		this.widget = widget;
	}

	@Override
	public final void onClick(View view)
	{
		widget.notifyPressed();
		// Only a key-down DEL event is sent. Focus is then requested so typing continues in the
		// field.
		widget.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		widget.editText.requestFocus();
	}
}
