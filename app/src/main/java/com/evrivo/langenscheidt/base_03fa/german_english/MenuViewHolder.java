/*
 * Caches a menu row's TextView in the row's tag, so recycled rows skip the view lookup.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.widget.TextView;

final class MenuViewHolder
{
	TextView textView;
	final MenuAdapter adapter;
	
	public MenuViewHolder(MenuAdapter adapter, TextView textView)
	{
		super();
		this.adapter = adapter;
		this.textView = textView;
	}
}
