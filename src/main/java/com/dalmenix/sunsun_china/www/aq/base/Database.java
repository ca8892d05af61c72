/*
 * Keeps one SQLite table, created on first open and keyed by DID without regard to case, and maps
 * its rows to and from AqDeviceInfo objects. Reads return rows in rowid order. A save first tries
 * an update by DID and inserts only when no row matched, so a DID is never stored twice.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved devices (DID, password, name), in the order they were first saved.
 */
public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        super(context, "aq.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // COLLATE NOCASE on the key makes "ab12" and "AB12" the same device, both for the primary
        // key and for the did = ? lookups.
        db.execSQL("CREATE TABLE device (did TEXT PRIMARY KEY COLLATE NOCASE, password TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<AqDeviceInfo> getAllDeviceInfo() {
        ArrayList<AqDeviceInfo> list = new ArrayList<AqDeviceInfo>();
        Cursor c = getReadableDatabase().query("device", new String[]{"did", "password", "name"},
                null, null, null, null, "rowid");
        while (c.moveToNext()) {
            AqDeviceInfo info = new AqDeviceInfo();
            info.mDid = c.getString(0);
            info.mPassword = c.getString(1);
            info.mDeviceName = c.getString(2);
            list.add(info);
        }
        c.close();
        return list;
    }

    /** Adds the device, or updates the one saved under its DID. */
    public void saveDeviceInfo(AqDeviceInfo info) {
        ContentValues v = new ContentValues();
        v.put("did", info.mDid);
        v.put("password", info.mPassword);
        v.put("name", info.mDeviceName);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows it changed. Zero means the DID is new, so the row is
        // inserted instead.
        if (db.update("device", v, "did = ?", new String[]{info.mDid}) == 0) {
            db.insert("device", null, v);
        }
    }

    public void deleteDeviceInfo(AqDeviceInfo info) {
        getWritableDatabase().delete("device", "did = ?", new String[]{info.mDid});
    }
}
