/*
 * Progress sink for the remote service's translations: it only stores the builder it is handed in
 * service.builder, which ServiceBinder.getTranslation reads later, and every other callback is
 * empty.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;

final class ProgressListener implements ITranslationProgress
{
    ProgressListener( final RemoteEvriVoService evriVoService )
    {
        this.service = evriVoService;
    }

    @Override
    public final void onStart()
    {
    }

    @Override
    public final void setProgress( final int progress )
    {
    }

    @Override
    public final void setBuilder( final BaseBuilder builder )
    {
        this.service.builder = builder;
    }

    @Override
    public final boolean isCancelled()
    {
        return false;
    }

    @Override
    public final void onComplete()
    {
    }

    final RemoteEvriVoService service;
}
