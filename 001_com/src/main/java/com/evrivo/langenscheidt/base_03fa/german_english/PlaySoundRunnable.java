package com.evrivo.langenscheidt.base_03fa.german_english;

import java.io.File;

final class PlaySoundRunnable implements Runnable
{
    PlaySoundRunnable( final Launcher.Player audio, final File file, final int index )
    {
        this.player = audio;
        this.lock = file;
        this.position = index;
    }

    @Override
    public final void run()
    {
        synchronized( lock )
        {
            try
            {
                Sound.getPlayer(this.player.launcher.context).play(this.player.audio, this.position);
            }
            catch( final Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    final Launcher.Player   player;
    final File              lock;
    final int               position;
}
