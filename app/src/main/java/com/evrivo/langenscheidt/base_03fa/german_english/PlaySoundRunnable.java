/*
 * Plays a Launcher player's audio at a given sample rate while locked on a File object. Runnables
 * given the same File instance therefore play one at a time, but a different File object for the
 * same path does not wait, because the monitor belongs to the object. Exceptions are printed and
 * swallowed.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import java.io.File;

final class PlaySoundRunnable implements Runnable
{
    PlaySoundRunnable( final Launcher.Player player, final File file, final int sampleRate )
    {
        this.player = player;
        this.lock = file;
        this.sampleRate = sampleRate;
    }

    @Override
    public final void run()
    {
        synchronized( lock )
        {
            try
            {
                Sound.getPlayer(this.player.launcher.context).play(this.player.audio, this.sampleRate);
            }
            catch( final Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    final Launcher.Player   player;
    final File              lock;
    final int               sampleRate;
}
