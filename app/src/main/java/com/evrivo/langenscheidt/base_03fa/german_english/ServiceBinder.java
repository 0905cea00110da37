/*
 * Binder stub that gives clients access to the remote service's dictionaries: default and paired
 * dictionary ids, sound ids, frequencies and saving, registration state, and translations.
 * getTranslation serves a translation at once, from the service's cache or by translating and then
 * reading the builder that ProgressListener stored. requestTranslation instead posts work to the
 * service's worker handler.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.net.Uri;

import com.paragon.Iservice.IEvrivoService;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.HtmlBuilder;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

final class ServiceBinder extends IEvrivoService.Stub
{
    ServiceBinder(final RemoteEvriVoService evriVoService)
    {
        this.service = evriVoService;
    }

    @Override
    public final int getCurrentDictId()
    {
        int dictId;
        // Returns -1 while the service holds no dictionaries.
        if( this.service.dictionaries != null )
            dictId = this.service.dictionaries.getDefaultDictionary().getDictId();
        else
            dictId = -1;
        return dictId;
    }

    @Override
    public final int getSoundFrequency( final int indexOfWord, final int dictIndex )
    {
        return this.service.dictionaries.getDictionary(dictIndex).getSoundData(indexOfWord).freq;
    }

    @Override
    public final String getTranslation( final Uri uri, final boolean html )
    {
        // Each cached entry holds two texts: index 0 is the HTML text and index 1 the builder's
        // secondary text.
        if( RemoteEvriVoService.cache.containsKey(uri) )
            return RemoteEvriVoService.cache.get(uri)[html ? 0 : 1].toString();
        else
            this.service.translateUri(uri);
        // Reached only after translateUri has run in this call; service.builder must then be an
        // HtmlBuilder, set through setBuilder during translation.
        final CharSequence text = html ? ((HtmlBuilder)this.service.builder).getText() : ((HtmlBuilder)this.service.builder).getSecondaryText();
        return text.toString();
    }

    @Override
    public final void requestTranslation( final Uri uri )
    {
        // A null or already cached URI only sends message 2; otherwise the URI is stored first, so
        // the worker finds it when message 1 arrives.
        if( uri == null || RemoteEvriVoService.cache.containsKey(uri) )
        {
            this.service.workerHandler.sendMessage(this.service.workerHandler.obtainMessage(2));
            return;
        }
        this.service.uri = uri;
        this.service.workerHandler.sendMessage(this.service.workerHandler.obtainMessage(1));
    }

    @Override
    public final boolean saveSound( final String filePath, final int index, final int dictIndex )
    {
        return this.service.dictionaries.getDictionary(dictIndex).saveSound(index, new File(filePath));
    }

    @Override
    public final int getReverseDictId()
    {
        int dictId;
        // Also returns -1 when the default dictionary has no pair.
        if( this.service.dictionaries != null && this.service.dictionaries.getDefaultDictionary().hasPairDictionary() )
            dictId = this.service.dictionaries.getDefaultDictionary().getPairDictionaryView().getDictId();
        else
            dictId = -1;
        return dictId;
    }

    @Override
    public final int getSoundId( final Uri uri )
    {
        // The last path segment is the dictionary index and the fragment is the URL-encoded word;
        // for example, a path ending in /1 with fragment Haus looks up "Haus" in dictionary 1, and
        // a non-numeric segment makes parseInt throw NumberFormatException.
        final int dictIndex = Integer.parseInt(uri.getLastPathSegment());
        final Dictionary dictionary = this.service.dictionaries.getDictionary(dictIndex);
        final String frag = uri.getFragment();
        // Stays -1 when there is no fragment or the lookup throws IOException.
        int soundId = -1;
        if( frag != null )
        {
            try
            {
                soundId = dictionary.getSoundId(URLDecoder.decode(frag));
            }
            catch( final IOException e )
            {
                e.printStackTrace();
            }
        }
        return soundId;
    }

    @Override
    public final boolean isRegistered()
    {
        return RegistrationHandler.getInstance(this.service.getApplicationContext()).isRegistered();
    }

    private final RemoteEvriVoService  service;
}
