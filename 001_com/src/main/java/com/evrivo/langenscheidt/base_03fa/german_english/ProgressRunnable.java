package com.evrivo.langenscheidt.base_03fa.german_english;

final class ProgressRunnable implements Runnable
{
    ProgressRunnable(final LookupCard lookupCard, final boolean flag, final ViewHolderList holder)
    {
        this.card = lookupCard;
        this.visible = flag;
        this.list = holder;
    }

    @Override
    public final void run()
    {
        if( this.visible )
        {
            this.card.setProgressBarVisibility(false);
            this.list.hideProgress();
            return;
        }
    }

    final LookupCard        card;
    final boolean           visible;
    final ViewHolderList    list;
}
