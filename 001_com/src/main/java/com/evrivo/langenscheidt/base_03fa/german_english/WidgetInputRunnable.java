package com.evrivo.langenscheidt.base_03fa.german_english;

final class WidgetInputRunnable
	implements Runnable
{
	final WidgetInput input;
	final Start start;
	
	WidgetInputRunnable(Start self, WidgetInput widgetinput)
	{
		super();
		start = self;
		input = widgetinput;
	}

	@Override
	public final void run()
	{
		input.updateState();
	}
}
