package com.evrivo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search field of the Start screen: a plain EditText whose caret can be switched off while the
 * pen panel writes into it.
 */
public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setCaretEnabled(boolean enabled) {
        setCursorVisible(enabled);
    }
}
