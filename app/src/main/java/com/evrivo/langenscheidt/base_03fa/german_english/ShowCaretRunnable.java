/*
 * When run, turns on the caret of the edit text reached through the touch listener's input.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class ShowCaretRunnable
	implements Runnable
{
	final InputTouchListener touchListener;
	
	ShowCaretRunnable(InputTouchListener touchListener)
	{
		super();
		this.touchListener = touchListener;
	}

	@Override
	public final void run()
	{
		touchListener.input.editText.setCaretEnabled(true);
	}
}
