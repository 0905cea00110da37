package com.evrivo.langenscheidt.base_03fa.german_english;

final class ShowInputRunnable
	implements Runnable
{
	final InputTouchListener touchListener;
	
	ShowInputRunnable(InputTouchListener inputtouchlistener)
	{
		super();
		touchListener = inputtouchlistener;
	}

	@Override
	public final void run()
	{
		touchListener.input.editText.setCaretEnabled(true);
	}
}
