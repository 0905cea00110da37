/*
 * On each printable key, replaces the last word with that single character, shows its normalized
 * form in the input and searches for it.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

final class InputKeyListener
	implements android.view.View.OnKeyListener
{
	final Start start;
	
	InputKeyListener(Start start)
	{
		super();
		this.start = start;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if(event.isPrintingKey())
		{
			String typed = String.valueOf((char)event.getUnicodeChar());
			ClientState.setLastWord(typed);
			EditText editText = start.widgets.getInput().getEditText();
			editText.setText(start.getDictionary().normalizeWord(ClientState.getLastWord()));
			start.searchCurrentWord();
			editText.requestFocus();
		}
		// Returning false lets the view still handle the key itself.
		return false;
	}
}
