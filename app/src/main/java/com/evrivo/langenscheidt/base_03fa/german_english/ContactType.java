/*
 * Two kinds of contact target: web and e-mail.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

enum ContactType
{
	WWW, E_MAIL;
}
