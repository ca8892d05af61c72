/*
 * Saves, reads and removes draft posts in the "mynote" SQLite table, keyed by a user id string,
 * through handles opened by DBHelper. Each method puts a fresh handle into the shared db field.
 * addNote and queryNote close that handle before they return.
 */
package com.dalmenix.sunsun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalmenix.sunsun.beans.TieZiCaoGaoBean;

import java.util.ArrayList;

public class DBManager {
    DBHelper mDbHelper;
    SQLiteDatabase db;

    public DBManager(Context mContext) {
        mDbHelper = new DBHelper(mContext);
    }

    /*
     * 添加草稿箱
     */
    public long addNote(String uid, String title ,String content,String img) {
        db = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("title", title);
        cv.put("content", content);
        cv.put("img", img);
        // Returns the row id that SQLite assigns to the new row, or -1 when the insert fails.
        long num = db.insert("mynote", null, cv);
        db.close();
        return num;
    }
    /*
     * 查询草稿箱
     */
    public ArrayList<TieZiCaoGaoBean> queryNote(String uid) {
        ArrayList<TieZiCaoGaoBean> list = new ArrayList<>();
        db = mDbHelper.getReadableDatabase();
        // Selects every column of each row whose uid matches, with the uid bound as an argument.
        // No order is given, so drafts come back in an unspecified order.
        Cursor mCursor = db.query("mynote", null, "uid=?", new String[] { uid }, null, null, null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                TieZiCaoGaoBean note = new TieZiCaoGaoBean();
                String title = mCursor.getString(mCursor.getColumnIndex("title"));
                note.setTitle(title);
                String content = mCursor.getString(mCursor.getColumnIndex("content"));
                String img = mCursor.getString(mCursor.getColumnIndex("img"));
                // Each draft's id is set from the uid argument, not from a column of the row.
                note.setId(uid);
                note.setTitle(title);
                note.setImg(img);
                note.setContent(content);
                list.add(note);
            }
            mCursor.close();
        }
        db.close();
        return list;
    }
    /*
     * 删除草稿箱
     */
    public long delete(String uid) {
        db = mDbHelper.getWritableDatabase();
        // Returns the number of rows removed: zero when the uid has no drafts, otherwise every
        // draft of that uid at once.
        long result = db.delete("mynote", "uid=?", new String[] { uid });
        return result;
    }
}
