/*
 * Callback to play sound for a list row, given its ViewHolderList holder and position.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

public interface IPlaySound {
	void playSound(ViewHolderList holder, int pos);
	
}
