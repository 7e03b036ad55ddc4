/*
 * Stores favourite folders in a local SQLite table with one row per folder code. SQLiteOpenHelper
 * creates the table on first open. The other methods look up, insert or delete rows by the
 * folder's code, so the code alone decides whether a folder is a favourite.
 */
package com.syvora.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvora.app.models.Folder;

// The favourite folders, keyed by their code.
public class DataSource extends SQLiteOpenHelper {

    public DataSource(Context context) {
        super(context, "syvora.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because code is the primary key, a folder can have at most one row.
        db.execSQL("CREATE TABLE favourites (code TEXT PRIMARY KEY, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFavouriteCode(Folder folder) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT code FROM favourites WHERE code = ?", new String[]{folder.getCode()})) {
            // moveToFirst is true when at least one row matched; try-with-resources closes the
            // cursor.
            return cursor.moveToFirst();
        }
    }

    public void addToFavourite(Folder folder) {
        ContentValues values = new ContentValues();
        values.put("code", folder.getCode());
        values.put("name", folder.getName());
        // CONFLICT_REPLACE means adding a code that is already stored replaces its row, updating
        // the name, instead of failing.
        getWritableDatabase().insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFromFavourite(Folder folder) {
        getWritableDatabase().delete("favourites", "code = ?", new String[]{folder.getCode()});
    }
}
