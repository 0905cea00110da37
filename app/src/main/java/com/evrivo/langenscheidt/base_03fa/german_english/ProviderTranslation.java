/*
 * Translation for the provider context whose dictionary is chosen on each call from the word
 * currently held in ClientState, via DictionaryProvider.getDictionaryFor.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

final class ProviderTranslation extends Translation {
    final DictionaryProvider provider;

    public ProviderTranslation(DictionaryProvider provider, Context context) {
        super(context);
        this.provider = provider;
    }

    @Override
    protected final Dictionary getDictionary() {
        return DictionaryProvider.getDictionaryFor(ClientState.getCurrentWord());
    }
}
