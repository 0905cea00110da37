/*
 * Callbacks for a view becoming hidden or shown.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

interface TranslateCallback
{
    public abstract void onHidden();
    public abstract void onShown();
}
