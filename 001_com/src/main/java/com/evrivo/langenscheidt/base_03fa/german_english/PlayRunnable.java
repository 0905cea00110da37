package com.evrivo.langenscheidt.base_03fa.german_english;

final class PlayRunnable implements Runnable
{
    PlayRunnable( final LookupCard.Player player, final int index )
    {
        this.player = player;
        this.position = index;
    }

    @Override
    public final void run()
    {
        synchronized( player.dat )
        {
            try
            {
                Sound.getPlayer(this.player.card).play(player.dat, this.position);
            }
            catch( final Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    final LookupCard.Player player;
    final int               position;
}
