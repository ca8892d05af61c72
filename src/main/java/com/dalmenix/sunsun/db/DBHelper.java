/*
 * Opens sunsun.db at schema version 1. On first open it creates table mynote, with an
 * autoincrement key and the text columns uid, title, content and img.
 */
package com.dalmenix.sunsun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's own database: the draft threads (table mynote), one for each user id. */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "sunsun.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mynote (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, title TEXT, content TEXT, img TEXT)");
    }

    /**
     * Empty. It runs only if a version number higher than the 1 passed to the constructor is used
     * later.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
