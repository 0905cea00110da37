/*
 * Text watcher for a serial field that moves focus to WindowRegister.serialFields[1] whenever an
 * edit leaves exactly five characters, including a deletion from six back to five.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterField1Watcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable.length() == 5) WindowRegister.serialFields[1].requestFocus();
    }
}
