/*
 * Contract for a sink that accepts text pieces and returns the accumulated text.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation;

public interface TranslationConsumer {
    CharSequence getText();
    void append(CharSequence data);
}
