/*
 * Backs the sound adapter with Start as the player and with Start's dictionary, read afresh on
 * each call.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

final class SoundAdapterImpl extends Adp 
{
	final Start start;
	
	SoundAdapterImpl(Start start, Context context)
	{
		super(context);
		this.start = start;
	}

	@Override
	protected final IPlaySound getSoundPlayer()
	{
		return start;
	}

	@Override
	protected final Dictionary getDictionary()
	{
		return start.getDictionary();
	}
}
