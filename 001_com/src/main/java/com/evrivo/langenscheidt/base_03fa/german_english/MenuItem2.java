package com.evrivo.langenscheidt.base_03fa.german_english;

final class MenuItem2
{
	int position;
	String text;
	int type;
	final Start start;
	
	public MenuItem2(Start start1, int i, String s, int j)
	{
		super();
		start = start1;
		position = i;
		text = s;
		type = j;
	}
}
