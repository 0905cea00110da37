package com.evrivo.langenscheidt.base_03fa.german_english.translation.formatter;

public enum TranslationFormatter$TableState {
    GONE,
    VISIBLE
}
