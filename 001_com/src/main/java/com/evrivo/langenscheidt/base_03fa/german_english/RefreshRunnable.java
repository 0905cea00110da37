package com.evrivo.langenscheidt.base_03fa.german_english;

final class RefreshRunnable
	implements Runnable
{
	final Start start;
	
	RefreshRunnable(Start self)
	{
		super();
		start = self;
	}

	@Override
	public final void run()
	{
		start.launcher.release();
	}
}
