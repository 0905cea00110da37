package com.evrivo.langenscheidt.base_03fa.german_english;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher
	implements TextWatcher
{
	final WidgetInput input;
	
	InputTextWatcher(WidgetInput widgetinput)
	{
		super();
		input = widgetinput;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		String s = editable.toString();
		String s1 = TranslationUtils.normalizeInput(s, input.start.getDirection().getFrom());
		input.start.lookup(s1);
		if(input.editText.hasFocus())
			input.start.scheduleSearch(s1);
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}
}
