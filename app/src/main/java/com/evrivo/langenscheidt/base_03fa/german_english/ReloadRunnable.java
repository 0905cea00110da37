/*
 * Runs the card's lookup again with its current query; when no query is set, it does nothing.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class ReloadRunnable implements Runnable
{
    ReloadRunnable(final LookupCard lookupCard)
    {
        this.card = lookupCard;
    }

    @Override
    public final void run()
    {
        if( this.card.currentQuery != null )
            this.card.lookup(this.card.currentQuery);
    }

    final LookupCard card;
}
