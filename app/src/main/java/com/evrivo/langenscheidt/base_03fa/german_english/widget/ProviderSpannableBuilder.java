/*
 * Adapts SimpleSpannableBuilder for the widget content provider. A block's filtered text is made
 * by running its raw text through TextViewFormatter.format and turning the result into a String
 * with toString(), so any spans that format attached are lost.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.widget;

import android.content.Context;

import com.evrivo.langenscheidt.base_03fa.german_english.RegistrationHandler;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationStyledBlock;
import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.SimpleSpannableBuilder;
import com.evrivo.view.TextView.TextViewFormatter;

/**
 * Spannable builder that returns the block text without styles
 */
final class ProviderSpannableBuilder extends SimpleSpannableBuilder {
	final WidgetProvider provider;

	ProviderSpannableBuilder(WidgetProvider provider,
			RegistrationHandler handler, Context context) {
		super(handler, context, 150);
		this.provider = provider;
	}

	@Override
	public final String getFilteredText(TranslationStyledBlock block) {
		return TextViewFormatter.format(block.getText()).toString();
	}

}
