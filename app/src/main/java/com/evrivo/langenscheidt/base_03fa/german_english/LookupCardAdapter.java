/*
 * Adp subclass backed by a LookupCard, which acts as the sound player; getDictionary reads
 * card.dictionary on every call, so a dictionary replaced on the card is picked up.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

final class LookupCardAdapter extends Adp
{
    LookupCardAdapter(final LookupCard card, final Context context, final int layout)
    {
        super(context, layout);
        this.card = card;
    }

    @Override
    protected final IPlaySound getSoundPlayer()
    {
        return this.card;
    }

    @Override
    protected final Dictionary getDictionary()
    {
        return this.card.dictionary;
    }

    final LookupCard card;
}
