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
        final Dictionary dictionary = this.service.getDictionary(this.getWordItem());
        return dictionary;
    }

    private final RemoteEvriVoService  service;
}
