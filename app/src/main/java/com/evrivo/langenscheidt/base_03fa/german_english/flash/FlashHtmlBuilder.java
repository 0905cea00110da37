package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.content.Context;

import com.evrivo.langenscheidt.base_03fa.german_english.Dictionary;
import com.evrivo.langenscheidt.base_03fa.german_english.RegistrationHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.HtmlBuilder;

/**
 * Html builder.
 */
final class FlashHtmlBuilder extends HtmlBuilder
{
	/**
	 * Content Provider.
	 */
	final FlashCardContentProvider provider;
	
	/**
	 * Create html builder.
	 * @param provider		Content provider.
	 * @param handler		Registration info.
	 * @param context		Application context.
	 */
	FlashHtmlBuilder(FlashCardContentProvider provider, RegistrationHandler handler, Context context)
	{
		super(handler, context);
		this.provider = provider;
	}
	
	@Override
	public final Dictionary getDictionary()
    {
		return provider.dictionary;
    }
}
