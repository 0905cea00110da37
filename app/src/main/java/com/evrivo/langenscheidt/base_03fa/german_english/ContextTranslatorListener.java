package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.WrongBuilder;

/** The unlicensed-article listener (slot 1) of a provider that has only a Context. */
final class ContextTranslatorListener extends WrongBuilder {
	ContextTranslatorListener(Context context) {
		super(RegistrationHandler.getInstance(context), context);
	}
}
