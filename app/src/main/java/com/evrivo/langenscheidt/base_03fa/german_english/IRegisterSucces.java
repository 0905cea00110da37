/*
 * Single-method callback for reporting that registration succeeded.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

public interface IRegisterSucces {
    public void onRegisterSuccess();
}
