/*
 * Contract for tracking a translation run: start and completion notices, integer progress updates,
 * cancellation polling, and an attached BaseBuilder.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;

public interface ITranslationProgress {

	void setBuilder(BaseBuilder baseBuilder);

	boolean isCancelled();

	void onStart();

	void setProgress(int progress);

	void onComplete();

}
