/*
 * Keeps a small table of integer settings per dictionary id and mirrors it in SharedPreferences.
 * getInstance must run first: it stores the preferences and loads the table into the static
 * storedArrays once. After that, readRow copies a row out, and storeRow updates the table and
 * writes all of it back. Each row is the dictionary id followed by its settings.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.SharedPreferences;

public class RegistrationService {
	/**
	 * Rows of [dictId, setting...]; null until something is loaded or stored.
	 */
	private static int[][] storedArrays;
	// Singleton service!
	private static RegistrationService instance;
	private static SharedPreferences preferences;
	public static synchronized RegistrationService getInstance(
			SharedPreferences sharedPreferences) {
		if (null == instance) {
			instance = new RegistrationService();
		}
		// The preferences are replaced on every call, so later loads and saves use the object
		// passed last.
		preferences = sharedPreferences;
		if (null == storedArrays) {
			storedArrays = loadArrays();
		}
		return instance;
	}
	// Reads back what saveArrays wrote
	private static synchronized int[][] loadArrays() {
		// ArraySize holds the row count, Arr plus the row index holds a row length, and Arr plus
		// the row and column index holds each value; a stored length of 0 leaves that row null.
		int size = preferences.getInt("ArraySize", 0);
		if (size == 0)
			return null;
		int[][] array = new int[size][];
		for (int i = 0; i < size; i++) {
			int length = preferences.getInt("Arr" + i, 0);
			if (length != 0) {
				array[i] = new int[length];
				for (int j = 0; j < length; j++)
					array[i][j] = preferences.getInt("Arr" + i + j, 0);
			}
		}
		return array;
	}
	 private synchronized void saveStoredArrays() {
		saveArrays(storedArrays);
	}
	private static synchronized void saveArrays(int[][] array) {
		SharedPreferences.Editor editor = preferences.edit();
		if ( null == array ) {
			editor.putInt("ArraySize", 0 );
		}
		else {
			editor.putInt("ArraySize", array.length );
			for(int i=0;i<array.length;i++) {
				if ( array[i] == null ) {
					editor.putInt("Arr" + i, 0 );
				}
				else {
					editor.putInt("Arr" + i, array[i].length );//size of single arr
					for(int j=0;j<array[i].length;j++)
						editor.putInt("Arr" + i + j, array[i][j]);
				}
			}
		}
		editor.commit();
	}

	public static synchronized boolean readRow(int dictId, int[] settings ) {
		return copyRow(dictId, settings, storedArrays);
	}
	private static synchronized boolean copyRow(int dictId, int[] settings,
			int[][] array) {
		boolean copied = false;
		if (null != settings && null != array) {
			// Find the row with dictId; an empty row ends the search.
			int i;
			// For rows [[7,a,b,c],[9,d,e,f]] and dictId 9 the loop stops at i=1; reaching the end
			// of the table or a null row sets i to -1.
			for (i = 0; ; i++) {
				if (i >= array.length || array[i] == null) {
					i = -1;
					break;
				}
				if (array[i][0] == dictId)
					break;
			}
			// A row is copied only when its length is exactly settings.length + 1; otherwise
			// settings is left untouched and false is returned.
			if (-1 != i && array[i].length == settings.length + 1) {
				for (int j = 0; j < settings.length; j++) {
					settings[j] = array[i][j + 1];
				} 
				copied = true;
			}
		}
		return copied;
	}

	private static synchronized int[][] writeRow(int dictId, int[] settings,
			int[][] array) { 
		if (null != settings) {
			if (null == array) {
				array = new int[1][];
			}
			// Find the row with dictId or the first empty row.
			int i;
			for (i = 0; i < array.length; i++) {
				if (array[i] == null)
					break;
				if (array[i][0] == dictId)
					break;
			}
			// With no matching row and no null slot, the table grows by one row, for example from
			// 2 to 3, and i points at the new slot.
			if (array.length == i) {
				// Resize the array.
				int[][] temp = new int[array.length + 1][];
				for (int j = 0; j < array.length; j++) {
					temp[j] = array[j];
				}
				i = array.length;
				array = temp;
			}
			if (array[i] == null)
			{
				// A new row always gets 4 ints, so it is filled only when settings has 3 entries.
				array[i] = new int[4];
			}
			if (array[i].length == settings.length + 1) 
			{
				array[i][0] = dictId;
				for (int j = 0; j < settings.length; j++)
				{
					array[i][j + 1] = settings[j];
				}
			}
		}
		return array;
	}
	/**
	 * Every store rewrites the whole table to preferences, and commit writes it synchronously.
	 */
	public final synchronized void storeRow(int dictId, int[] settings) {
		storedArrays = writeRow(dictId, settings, storedArrays);
		saveStoredArrays();
	}
}
