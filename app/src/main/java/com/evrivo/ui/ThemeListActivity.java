/*
 * List-screen counterpart of ThemeActivity that also creates a KeyboardManager in onCreate.
 * attachScrollListener uses it to hide the keyboard for the given search field when the list is
 * dragged.
 */
package com.evrivo.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.EditText;

import com.evrivo.langenscheidt.base_03fa.german_english.KeyboardManager;
import com.evrivo.langenscheidt.base_03fa.german_english.ThemeManager;

public class ThemeListActivity extends ListActivity
{
	KeyboardManager keyboardManager;

	/**
	 * Call after onCreate, once the list view exists; the listener reads keyboardManager on each
	 * scroll-state change.
	 */
	public final void attachScrollListener( final EditText searchText )
	{
		getListView().setOnScrollListener( new ScrollKeyboardListener( this, searchText ) );
	}

	public final KeyboardManager getKeyboardManager()
	{
		return keyboardManager;
	}

	@Override
	protected void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		ThemeManager.applyTheme( this );
		keyboardManager = new KeyboardManager( this );
	}
}
