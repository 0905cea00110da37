/*
 * Hides the card's progress bar and the row's progress indicator, but only when progress was shown
 * at creation time; otherwise running it does nothing.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class ProgressRunnable implements Runnable
{
    ProgressRunnable(final LookupCard lookupCard, final boolean progressShown, final ViewHolderList holder)
    {
        this.card = lookupCard;
        this.progressShown = progressShown;
        this.list = holder;
    }

    @Override
    public final void run()
    {
        if( this.progressShown )
        {
            this.card.setProgressBarVisibility(false);
            this.list.hideProgress();
        }
    }

    final LookupCard        card;
    final boolean           progressShown;
    final ViewHolderList    list;
}
