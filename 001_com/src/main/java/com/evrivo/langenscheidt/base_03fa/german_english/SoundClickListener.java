package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class SoundClickListener
	implements android.view.View.OnClickListener
{
	final ViewHolderList list;
	final IPlaySound player;
	final int position;
	
	SoundClickListener(ViewHolderList viewholderlist, IPlaySound playsound, int i)
	{
		super();
		list = viewholderlist;
		player = playsound;
		position = i;
	}

	@Override
	public final void onClick(View view)
	{
		try
		{
			player.playSound(list, position);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
