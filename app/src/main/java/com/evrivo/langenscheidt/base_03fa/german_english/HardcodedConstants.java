/*
 * Declares an empty final class with no fields or methods.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

public final class HardcodedConstants {
}
