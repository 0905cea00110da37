package com.evrivo.langenscheidt.base_03fa.german_english.remote;

import android.content.Context;

import com.evrivo.langenscheidt.base_03fa.german_english.Dictionary;
import com.evrivo.langenscheidt.base_03fa.german_english.Translation;

/**
 * Translation used by the service.
 */
final class ServiceTranslation extends Translation
{
	/**
	 * Evrivo service.
	 */
	final EvrivoService service;
	
	/**
	 * Construct translation.
	 * @param service Evrivo service.
	 * @param context Application context.
	 */
	ServiceTranslation(EvrivoService service, Context context)
	{
		super (context);
		this.service = service;
	}

    @Override
    protected final Dictionary getDictionary()
    {
    	return service.dictionary;
    }
}
