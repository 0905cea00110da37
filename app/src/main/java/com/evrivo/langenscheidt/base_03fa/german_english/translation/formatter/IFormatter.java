package com.evrivo.langenscheidt.base_03fa.german_english.translation.formatter;

/**
 * Interface of class that used as Formatter of some translation
 * structure
 */
public interface IFormatter { }
