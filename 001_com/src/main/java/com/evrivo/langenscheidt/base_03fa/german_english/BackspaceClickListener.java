package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.KeyEvent;
import android.view.View;

final class BackspaceClickListener
	implements android.view.View.OnClickListener
{
	final WidgetBtnBackSpace widget;
	
	BackspaceClickListener(WidgetBtnBackSpace widgetbtnbackspace)
	{
		super();
		widget = widgetbtnbackspace;
	}

	@Override
	public final void onClick(View view)
	{
		widget.notifyPressed();
		widget.editText.dispatchKeyEvent(new KeyEvent(0, 67));
		widget.editText.requestFocus();
	}
}
