package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.content.DialogInterface;

import com.evrivo.langenscheidt.base_03fa.german_english.Utils;
import com.evrivo.langenscheidt.base_03fa.german_english.R;

/**
 * Market Dialog click listener.
 */
final class MarketDialogListener implements DialogInterface.OnClickListener
{
	/**
	 * Flash card manager.
	 */
	final FlashCardManager manager;
	
	/**
	 * Create listener.
	 * @param manager Flash card manager.
	 */
	MarketDialogListener(FlashCardManager manager)
	{
		this.manager = manager;
	}
	
	/**
	 * Opens the download page of the flash cards application.
	 * @param dialog	Dialog instance.
	 * @param which 	Clicked button.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
				
		String url = (Utils.isNonMarketBuild(manager.context)) 
						? "http://downloads.example/fcgid/go.fcg?prod=4722"
						: "http://market.android.com/search?q=com.paragon.flash.noreg";
						
		if (Utils.getBooleanResource(manager.context, R.string.flash_alt_market))
		{
			url = "http://am.pdassi.de/110294";
		}

		Utils.openUrl(manager.context, url);
	}
}
