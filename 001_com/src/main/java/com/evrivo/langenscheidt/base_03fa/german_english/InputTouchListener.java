package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.MotionEvent;
import android.view.View;

import com.evrivo.view.EditText;

final class InputTouchListener
	implements android.view.View.OnTouchListener
{
	Runnable hideRunnable;
	final WidgetInput input;
	
	InputTouchListener(WidgetInput widgetinput)
	{
		super();
		hideRunnable = new ShowInputRunnable(this);
		input = widgetinput;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		if(input.start.isPanelVisible())
		{
			EditText edittext = input.editText;
			switch(motionevent.getAction())
			{
			case 0:
				edittext.removeCallbacks(hideRunnable);
				edittext.setCaretEnabled(false);
				break;
			case 1:
				edittext.postDelayed(hideRunnable, 100L);
				break;
			default:
				break;
			}
		}
		return false;
	}
}
