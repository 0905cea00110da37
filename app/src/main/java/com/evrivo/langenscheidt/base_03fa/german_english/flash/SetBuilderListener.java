package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.FlashTranslationProgress;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;

/**
 * Listener, storing the builder in the content provider.
 */
final class SetBuilderListener implements FlashTranslationProgress.OnSetBuilderListener
{
	/**
	 * Cards content provider.
	 */
    final FlashCardContentProvider provider;
	
    /**
     * Construct listener.
     * @param provider Content provider.
     */
    SetBuilderListener(FlashCardContentProvider provider)
    {
        this.provider = provider;
    }
    
    /**
     * Register builder.
     * @param builder New builder.
     */
    @Override
    public final void onSetBuilder(BaseBuilder builder)
    {
        provider.baseBuilder = builder;
    }
}
