/*
 * On long press, trims the input to the part of the normalized last word after the cursor and
 * schedules a search for that remainder.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

final class ClearInputLongClickListener
	implements android.view.View.OnLongClickListener
{
	final EditText input;
	final Start start;
	
	ClearInputLongClickListener(Start start, EditText input)
	{
		super();
		this.start = start;
		this.input = input;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		int cursor = input.getSelectionEnd();
		String word = start.getDictionary().normalizeWord(ClientState.getLastWord());
		if(!TextUtils.isEmpty(word))
		{
			String rest;
			// The cursor index from the field is applied to the normalized word. For example, word
			// "haus" with cursor 1 and a focused field gives "aus". A cursor at or past the end,
			// or a field without focus, clears the text.
			if(cursor < word.length() && input.isFocused())
				rest = word.substring(cursor);
			else
				rest = "";
			input.setText(rest);
			start.scheduleSearch(rest);
			return true;
		}
		// The long press is consumed whether or not there was a word.
		return true;
	}
}
