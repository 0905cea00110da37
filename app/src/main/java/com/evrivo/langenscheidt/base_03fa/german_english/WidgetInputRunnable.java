/*
 * Wraps the input widget's updateState so it can be posted or delayed as a Runnable.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class WidgetInputRunnable
	implements Runnable
{
	final WidgetInput input;
	final Start start;
	
	WidgetInputRunnable(Start start, WidgetInput input)
	{
		super();
		this.start = start;
		this.input = input;
	}

	@Override
	public final void run()
	{
		input.updateState();
	}
}
