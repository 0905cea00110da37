package com.evrivo.langenscheidt.base_03fa.german_english.translation;

public enum TranslationStyledBlock$StyledBlockType { 
	BlockTypeText,
	BlockTypePhonetic,
	BlockTypeMetaData,
	BlockTypeMorphoNoPressed,
}
