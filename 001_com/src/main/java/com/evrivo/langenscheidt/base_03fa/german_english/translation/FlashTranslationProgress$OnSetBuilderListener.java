package com.evrivo.langenscheidt.base_03fa.german_english.translation;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.builder.BaseBuilder;

public interface FlashTranslationProgress$OnSetBuilderListener {
    public void onSetBuilder(BaseBuilder builder);
}
