/*
 * When run, calls release on the launcher of the Start it was given.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class ReleaseLauncherRunnable
	implements Runnable
{
	final Start start;
	
	ReleaseLauncherRunnable(Start start)
	{
		super();
		this.start = start;
	}

	@Override
	public final void run()
	{
		start.launcher.release();
	}
}
