package com.evrivo.langenscheidt.base_03fa.german_english;

final class TranslateListener
	implements TranslateCallback
{
	final TranslateActivity activity;
	
	TranslateListener(TranslateActivity translateactivity)
	{
		super();
		activity = translateactivity;
	}

	@Override
	public final void onHidden()
	{
		activity.viewShown = false;
	}

	@Override
	public final void onShown()
	{
		activity.viewShown = true;
	}
}
