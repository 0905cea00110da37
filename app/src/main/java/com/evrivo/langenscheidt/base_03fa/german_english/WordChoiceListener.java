/*
 * Handles a pick from the suggestion dialog: removes dialog id 2 and passes the chosen suggestion
 * to Start.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class WordChoiceListener
	implements android.content.DialogInterface.OnClickListener
{
	final Start start;

	WordChoiceListener(Start start)
	{
		super();
		this.start = start;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		start.removeDialog(2);
		// which indexes start.suggestions, so that list must match the order of the choices shown.
		Start.pickSuggestion(start, (String)start.suggestions.get(which));
	}
}
