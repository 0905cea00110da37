/*
 * Runs a card lookup after each edit of the search text, skipping empty or whitespace-only text,
 * and always stores the raw text as the card's query.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher
{
    SearchTextWatcher(final LookupCard lookupCard)
    {
        this.card = lookupCard;
    }

    @Override
    public final void afterTextChanged(final Editable editable)
    {
        // Trimming only decides whether to look up at all; for example, "  " is skipped, but " ab"
        // is looked up exactly as typed.
        if( !editable.toString().trim().equals("") )
            this.card.lookup(editable.toString());
        this.card.setQuery(editable.toString());
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
    }

    final LookupCard card;
}
