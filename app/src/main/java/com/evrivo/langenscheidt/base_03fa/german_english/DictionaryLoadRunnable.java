/*
 * Runnable that asks the dictionary's sound component to fetch the index file for the given
 * position, printing any exception so a failure does not propagate out of run.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class DictionaryLoadRunnable implements Runnable {
    final Dictionary dictionary;
    final int position;

    DictionaryLoadRunnable(Dictionary dictionary, int position) {
        this.dictionary = dictionary;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            dictionary.sound.fetchIndexFile(position);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
