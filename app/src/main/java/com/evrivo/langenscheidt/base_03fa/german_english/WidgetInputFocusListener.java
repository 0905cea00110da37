/*
 * Focus listener that hides the widget's input as soon as its view loses focus; gaining focus does
 * nothing.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;

final class WidgetInputFocusListener implements View.OnFocusChangeListener {
    final WidgetInput input;

    WidgetInputFocusListener(WidgetInput input) {
        this.input = input;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus)
           input.hide();
    }
}
