package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

final class SoundAdapterImpl extends Adp 
{
	final Start start;
	
	SoundAdapterImpl(Start self, Context context)
	{
		super(context);
		start = self;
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
