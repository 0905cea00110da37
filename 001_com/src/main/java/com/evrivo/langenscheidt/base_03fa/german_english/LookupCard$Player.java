/*
 * Loads one word's audio on a background thread and hands it to the activity for playback. run
 * locks the dictionary, reads the sound file and sample rate, stores the bytes in dat and posts a
 * PlaySoundRunnable.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.sound.SoundData;

import java.io.File;

class LookupCard$Player
  implements Runnable
{
  final LookupCard card;
  private String word;
  private Dictionary dict;
  private int n;
  byte[] dat;
  private Runnable callback;

  public LookupCard$Player(LookupCard card, String wordToLookup, Dictionary dictionary, int lexNo, Runnable runnable)
  {
    this.card = card;
    this.dict = dictionary;
    this.n = lexNo;
    this.callback = runnable;
    this.word = wordToLookup;
  }

  @Override
  public void run()
  {
    synchronized (this.dict) {
      int sampleRate;
      try {
        File sound = this.dict.getSoundFile(this.n, this.word);
        SoundData sd = this.dict.getSoundData(this.n);
        // Used unless the dictionary supplies sound data with its own rate.
        sampleRate = 22050;
        if (sd != null)
          sampleRate = sd.freq;
        this.dat = this.dict.readAudioData(this.n, sound);
      }
      catch (Exception e) {
        // A failure returns without posting playback, but the finally block still queues the
        // callback on the UI thread.
        return;
      }
      finally {
        if (this.callback != null)
          this.card.runOnUiThread(this.callback);
      }

      // hands the decoded audio over to the activity's handler for playback
      this.card.handler.post(new PlayRunnable(this, sampleRate));
    }
  }
}
