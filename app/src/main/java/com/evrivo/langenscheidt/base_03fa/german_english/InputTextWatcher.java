/*
 * After every edit, normalizes the text for the current direction's source language and looks it
 * up.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher
	implements TextWatcher
{
	final WidgetInput input;
	
	InputTextWatcher(WidgetInput input)
	{
		super();
		this.input = input;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		String text = editable.toString();
		String normalized = TranslationUtils.normalizeInput(text, input.start.getDirection().getFrom());
		input.start.lookup(normalized);
		// Text set while the field lacks focus is looked up but no search is scheduled for it.
		if(input.editText.hasFocus())
			input.start.scheduleSearch(normalized);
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
