package com.evrivo.langenscheidt.base_03fa.german_english;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

final class ClearInputLongClickListener
	implements android.view.View.OnLongClickListener
{
	final EditText input;
	final Start start;
	
	ClearInputLongClickListener(Start self, EditText editinput)
	{
		super();
		start = self;
		input = editinput;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		int i = input.getSelectionEnd();
		String s = start.getDictionary().normalizeWord(ClientState.getLastWord());
		if(!TextUtils.isEmpty(s))
		{
			String s1;
			if(i < s.length() && input.isFocused())
				s1 = s.substring(i);
			else
				s1 = "";
			input.setText(s1);
			start.scheduleSearch(s1);
			return true;
		}
		return true;
	}
}
