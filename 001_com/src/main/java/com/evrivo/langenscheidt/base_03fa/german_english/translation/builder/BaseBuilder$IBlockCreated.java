package com.evrivo.langenscheidt.base_03fa.german_english.translation.builder;

import com.evrivo.langenscheidt.base_03fa.german_english.translation.TranslationStyledBlock;

public interface BaseBuilder$IBlockCreated
{
	void onBlockCreated (TranslationStyledBlock block);
}
