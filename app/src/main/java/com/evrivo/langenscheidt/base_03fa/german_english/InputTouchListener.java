/*
 * While the panel is visible, hides the input's caret during a touch and re-enables it through a
 * runnable 100 ms after the finger lifts.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.MotionEvent;
import android.view.View;

import com.evrivo.view.EditText;

final class InputTouchListener
	implements android.view.View.OnTouchListener
{
	Runnable enableCaretRunnable;
	final WidgetInput input;
	
	InputTouchListener(WidgetInput input)
	{
		super();
		enableCaretRunnable = new ShowCaretRunnable(this);
		this.input = input;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if(input.start.isPanelVisible())
		{
			EditText editText = input.editText;
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Dropping a pending enable from an earlier tap keeps the caret from reappearing
				// mid-touch.
				editText.removeCallbacks(enableCaretRunnable);
				editText.setCaretEnabled(false);
				break;
			case MotionEvent.ACTION_UP:
				editText.postDelayed(enableCaretRunnable, 100L);
				break;
			default:
				break;
			}
		}
		// False leaves the touch to the edit text's normal handling.
		return false;
	}
}
