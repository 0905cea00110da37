package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.content.DialogInterface;

/**
 * Dialog dismiss listener.
 */
final class DismissListener implements DialogInterface.OnClickListener
{
	/**
	 * Flash card manager.
	 */
	final FlashCardManager manager;
	
	/**
	 * Create listener.
	 * @param manager Flash card manager.
	 */
	DismissListener(FlashCardManager manager)
	{
		this.manager = manager;
	}
	
	/**
	 * Called on click.
	 * @param dialog	Dialog instance.
	 * @param which		Clicked button.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
