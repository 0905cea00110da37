/*
 * Collects appended text in one StringBuilder; getText returns that live builder, so later appends
 * show through it.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation;

public class StringBuilderTranslationConsumer implements TranslationConsumer {
    private StringBuilder sb = new StringBuilder();

    @Override
    public final CharSequence getText() {
        return sb;
    }

    @Override
    public final void append(CharSequence data) {
        sb.append(data);
    }
}
