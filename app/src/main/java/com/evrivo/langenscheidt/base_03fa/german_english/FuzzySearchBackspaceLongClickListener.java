/*
 * Long-press handler for FuzzySearch's backspace that trims the input using its selection end.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.view.View;
import android.widget.EditText;

/** Long press on FuzzySearch's backspace: deletes everything before the cursor. */
final class FuzzySearchBackspaceLongClickListener implements View.OnLongClickListener {
	final FuzzySearch search;

	FuzzySearchBackspaceLongClickListener(FuzzySearch search) {
		this.search = search;
	}

	@Override
	public boolean onLongClick(View view) {
		EditText input = search.searchInput;
		int end = input.getSelectionEnd();
		String text = input.getText().toString();
		// The text after the cursor stays only when the field is focused and the cursor lies
		// inside the text, so "Hausboot" with the cursor at 4 becomes "boot".
		input.setText(end >= 0 && end < text.length() && input.isFocused() ? text.substring(end) : "");
		// Returning true consumes the press.
		return true;
	}
}
