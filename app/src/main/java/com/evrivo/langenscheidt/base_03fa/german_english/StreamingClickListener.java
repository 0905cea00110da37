/*
 * Forwards a button tap to the streaming base's handleButtonClick.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class StreamingClickListener
	implements android.view.View.OnClickListener
{
	final StreamingBase base;
	
	StreamingClickListener(StreamingBase base)
	{
		super();
		this.base = base;
	}

	@Override
	public final void onClick(View view)
	{
		base.handleButtonClick();
	}
}
