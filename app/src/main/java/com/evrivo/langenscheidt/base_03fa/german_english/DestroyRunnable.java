/*
 * Destroys the translate activity's web view when run; after that, the web view must not be used.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class DestroyRunnable
	implements Runnable
{
	final TranslateActivity activity;
	
	DestroyRunnable(TranslateActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.webView.destroy();
	}
}
