package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.sound.SoundData;

import java.io.File;

public class Launcher$Player implements Runnable {
    final Launcher launcher;
    private Dictionary dictionary;
    byte[] audio;
    private int wordIndex;
    private String word;
    private Runnable callback;

    public Launcher$Player(Launcher launcher, String word, Dictionary dictionary, int wordIndex, Runnable refreshCallback) {
        this.launcher = launcher;
        this.dictionary = dictionary;
        this.wordIndex = wordIndex;
        this.callback = refreshCallback;
        this.word = word;
    }

    @Override
    public void run() {
        synchronized (dictionary) {
            File tmpFile;
            int sampleRate;
            try {
                tmpFile = dictionary.getSoundFile(wordIndex, word);
                SoundData sd = dictionary.getSoundData(wordIndex);
                sampleRate = ((sd != null) ? sd.freq : 22050);
                audio = dictionary.readAudioData(wordIndex, tmpFile);
            } catch (Exception e) {
                return;
            } finally {
                if (callback != null) {
                    launcher.activity.runOnUiThread(callback);
                }
            }
            launcher.executor.execute(new PlaySoundRunnable(this, tmpFile, sampleRate));
        }
    }

}
