/*
 * When the dialog is cancelled, removes Start's managed dialog with id 2, so a later showDialog
 * for that id builds it anew.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class DialogCancelListener
	implements android.content.DialogInterface.OnCancelListener
{
	final Start start;

	DialogCancelListener(Start start)
	{
		super();
		this.start = start;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		start.removeDialog(2);
	}
}
