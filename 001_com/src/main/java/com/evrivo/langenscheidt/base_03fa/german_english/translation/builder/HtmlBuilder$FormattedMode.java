package com.evrivo.langenscheidt.base_03fa.german_english.translation.builder;

public enum HtmlBuilder$FormattedMode 
{
    MODE_NORMAL,
    MODE_CUSTOM_FONT
}
