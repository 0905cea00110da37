package com.evrivo.langenscheidt.base_03fa.german_english;

// Marker interface without members.
interface Loadable
{
}
