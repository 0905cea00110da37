/*
 * Nine constants name dictionary information fields, from name through base_version.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

enum DictInfoField
{

    name, year, version, word_number, sound_number, spanish_name, copy_status, dict_info, base_version;
}
