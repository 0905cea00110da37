/*
 * Data holder for one menu row of Start: its position, shown text and type code.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

final class MenuEntry
{
	int position;
	String text;
	int type;
	final Start start;
	
	public MenuEntry(Start start, int position, String text, int type)
	{
		super();
		this.start = start;
		this.position = position;
		this.text = text;
		this.type = type;
	}
}
