package com.evrivo.langenscheidt.base_03fa.german_english.flash;

import android.content.DialogInterface;

import com.evrivo.langenscheidt.base_03fa.german_english.WordItem;

/**
 * Item click listener.
 */
final class ItemClickListener implements DialogInterface.OnClickListener 
{
	/**
	 * Flash card manager.
	 */
	final FlashCardManager manager;

	/**
	 * Target word.
	 */
	final WordItem item;
	
	/**
	 * Resolver adapter.
	 */
 	final ResolverAdapter adapter;
 	
	/**
	 * Create listener.
	 * @param manager	Flash card manager.
	 * @param item		Word to use.
	 * @param adapter	Resolver adapter.
	 */
	ItemClickListener(FlashCardManager manager, WordItem item, ResolverAdapter adapter)
	{
		this.manager = manager;
		this.item = item;
		this.adapter = adapter;
	}
	
	/**
	 * Called on resolver is selected.
	 * @param dialog	Dialog instance.
	 * @param which 	Position.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
		ResolveEntry entry = (ResolveEntry) adapter.getItem(which);
		manager.runAction(item, entry);
	}
}
