/*
 * Wraps a dialog button listener so that a press runs it, if present, and then closes the dialog.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class ChainedClickListener
	implements android.content.DialogInterface.OnClickListener
{
	final android.content.DialogInterface.OnClickListener listener;

	ChainedClickListener(android.content.DialogInterface.OnClickListener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if(listener != null)
			listener.onClick(dialog, which);
		// Dismissal happens even when no listener was given.
		dialog.dismiss();
	}
}
