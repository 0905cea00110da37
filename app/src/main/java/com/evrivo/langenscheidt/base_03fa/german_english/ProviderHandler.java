/*
 * Handler bound to the given Looper that keeps a reference to its DictionaryProvider and overrides
 * no message handling.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.os.Handler;
import android.os.Looper;

final class ProviderHandler extends Handler {
    final DictionaryProvider provider;

    public ProviderHandler(DictionaryProvider provider, Looper looper)
    {
        super(looper);
        this.provider = provider;
    }
}
