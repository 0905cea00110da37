/*
 * Binds a backspace image button in an activity to a given text field and installs click and
 * long-click listeners that each receive this object. notifyPressed gives focus back to the
 * field, and setLongClickListener stores an extra listener object on this widget.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public class WidgetBtnBackSpace {

    ImageButton button;
    EditText editText;

    View.OnLongClickListener longClickListener;
    
    public WidgetBtnBackSpace(Activity context, int buttonId, EditText editText) {
        button = (ImageButton) context.findViewById(buttonId);
        this.editText = editText;
        button.setFocusable(true);
        button.setOnClickListener(new BackspaceClickListener(this));
        button.setOnLongClickListener(new BackspaceLongClickListener(this));
    }

    protected final void notifyPressed() {
        // Focus is requested only when the field lacks it, which avoids a redundant focus change.
        if (!editText.isFocused()) {
            editText.requestFocus();
        }
    }

    public final void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public final ImageButton getButton() {
        return button;
    }
}
