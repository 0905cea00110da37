package com.evrivo.langenscheidt.base_03fa.german_english;

import android.widget.TextView;

final class MenuViewHolder
{
	TextView textView;
	final MenuAdapter adapter;
	
	public MenuViewHolder(MenuAdapter menadapter, TextView textview)
	{
		super();
		adapter = menadapter;
		textView = textview;
	}
}
