/*
 * Plays a LookupCard player's audio buffer at a given sample rate on whichever thread runs it. It
 * holds the buffer's monitor, so runnables that share one buffer play one at a time. Any exception
 * is printed and swallowed, so the thread keeps running.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class PlayRunnable implements Runnable
{
    PlayRunnable( final LookupCard.Player player, final int sampleRate )
    {
        this.player = player;
        this.sampleRate = sampleRate;
    }

    @Override
    public final void run()
    {
        synchronized( player.audio )
        {
            try
            {
                Sound.getPlayer(this.player.card).play(player.audio, this.sampleRate);
            }
            catch( final Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    final LookupCard.Player player;
    final int               sampleRate;
}
