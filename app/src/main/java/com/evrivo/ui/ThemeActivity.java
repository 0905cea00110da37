/*
 * Base activity that applies the app's current theme right after the platform's onCreate, for each
 * subclass.
 */
package com.evrivo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.evrivo.langenscheidt.base_03fa.german_english.ThemeManager;

public class ThemeActivity extends Activity
{
	@Override
	protected void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		ThemeManager.applyTheme( this );
	}
}
