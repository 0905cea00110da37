/*
 * Listener installed by HtmlBuilder.beginTranslation that adds each new block's style to the
 * builder's cache, so writeStyles emits a class for it.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation.builder;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationStyledBlock;

final class HtmlBlockCollector implements BaseBuilder.IBlockCreated
{
	
final HtmlBuilder builder;


HtmlBlockCollector (HtmlBuilder builder)
{
	this.builder = builder;
}

@Override
public final void onBlockCreated (TranslationStyledBlock block)
{
	builder.cache.getOrAdd (block.style);
}

}
