/*
 * Wraps the word search field of the Start screen. It finds the field, sets its typeface and its
 * keyboard setup for the second language of the current dictionary, and attaches touch, text, key
 * and focus listeners that each receive this wrapper. The Start activity must have its layout set
 * and a dictionary loaded before construction. reset repeats the keyboard setup so the
 * field follows a change of dictionary language.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.view.EditText;

public class WidgetInput {

    EditText editText;
    Start start;

    private boolean ignoreInput = false;
    private KeyboardManager keyboardManager;
    
    public WidgetInput(Start start) {
        this.start = start;
        editText = (EditText) start.findViewById(R.id.wordInput);
        keyboardManager = new KeyboardManager(this.start);
        keyboardManager.setupSearchField(editText, this.start.getDictionary().getLanguageCode());
        editText.setTypeface(Utils.getTypeface(this.start));        
        
        editText.setOnTouchListener(new InputTouchListener(this));
        editText.addTextChangedListener(new InputTextWatcher(this));
        editText.setOnKeyListener(new WidgetInputKeyListener(this));
        editText.setOnFocusChangeListener(new WidgetInputFocusListener(this));
    }

    public final EditText getEditText() {
        return editText;
    }

    public final void setText(String text) {
        // Null is ignored and the current text is kept; an empty string clears the field.
        if (text != null) {
            editText.setText(text);
        }    
    }

    // shows the soft keyboard
    public final void updateState() {
        if (keyboardManager != null) {
            keyboardManager.showKeyboard(editText);
        }
    }

    // hides the soft keyboard
    public final void hide() {
        if (keyboardManager != null) {
            keyboardManager.hideKeyboard(editText);
        }
    }

    public final void reset() {
        if (keyboardManager != null) {
            keyboardManager.setupSearchField(editText, this.start.getDictionary().getLanguageCode());
        }
    }
}
