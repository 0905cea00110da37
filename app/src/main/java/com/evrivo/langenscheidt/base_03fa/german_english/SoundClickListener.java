/*
 * Plays the sound for the given list and dictionary when its view is tapped.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class SoundClickListener
	implements android.view.View.OnClickListener
{
	final ViewHolderList list;
	final IPlaySound player;
	final int dictId;
	
	SoundClickListener(ViewHolderList list, IPlaySound player, int dictId)
	{
		super();
		this.list = list;
		this.player = player;
		this.dictId = dictId;
	}

	@Override
	public final void onClick(View view)
	{
		try
		{
			player.playSound(list, dictId);
		}
		catch(Exception e)
		{
			// Any failure is only printed, so a broken sound does not crash the click.
			e.printStackTrace();
		}
	}
}
