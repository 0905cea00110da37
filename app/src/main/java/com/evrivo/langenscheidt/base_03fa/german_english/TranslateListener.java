/*
 * Records hidden and shown events in the translate activity's viewShown flag.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class TranslateListener
	implements TranslateCallback
{
	final TranslateActivity activity;
	
	TranslateListener(TranslateActivity activity)
	{
		super();
		this.activity = activity;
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
