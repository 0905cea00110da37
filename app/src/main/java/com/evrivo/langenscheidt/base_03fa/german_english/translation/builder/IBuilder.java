/*
 * Declares an empty interface that BaseBuilder implements as a type marker.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.translation.builder;

public interface IBuilder 
{
}
