/*
 * Single callback Favorites invokes after its contents change.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

public interface History$ChangeListener
{
    public abstract void onChanged();
}
