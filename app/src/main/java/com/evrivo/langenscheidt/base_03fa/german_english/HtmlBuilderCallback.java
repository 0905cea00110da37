/*
 * HtmlBuilder variant for the remote service: each getDictionary call asks the service for the
 * dictionary that matches the builder's current word item, so it follows whichever word item was
 * set last.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.HtmlBuilder;

final class HtmlBuilderCallback extends HtmlBuilder
{
    HtmlBuilderCallback(final RemoteEvriVoService evriVoService, final RegistrationHandler registration, final Context context)
    {
        super(registration, context);
        this.service = evriVoService;
    }

    @Override
    public final Dictionary getDictionary()
    {
        return this.service.getDictionary(this.getWordItem());
    }

    private final RemoteEvriVoService  service;
}
