package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.DialogInterface;

final class DialogCancelListener
	implements android.content.DialogInterface.OnCancelListener
{
	final Start start;

	DialogCancelListener(Start self)
	{
		super();
		start = self;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface)
	{
		start.removeDialog(2);
	}
}
