package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class WordChoiceListener
	implements android.content.DialogInterface.OnClickListener
{
	final Start start;

	WordChoiceListener(Start self)
	{
		super();
		start = self;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		start.removeDialog(2);
		Start.pickSuggestion(start, (String)start.suggestions.get(i));
	}
}
