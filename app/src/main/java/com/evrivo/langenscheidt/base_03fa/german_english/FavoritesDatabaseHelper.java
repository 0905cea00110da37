/*
 * SQLite helper for the "favorites" database at schema version 1: onCreate builds the single
 * favorites table with an auto row key and id, word id, word blob, base id, time and action
 * columns, and onUpgrade leaves the existing table as it is.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FavoritesDatabaseHelper extends SQLiteOpenHelper {
    public FavoritesDatabaseHelper(Context context) {
        super(context, "favorites", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, Id INTEGER, WordId INTEGER, Word BLOB,BaseId INTEGER,Time INTEGER, Action INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
