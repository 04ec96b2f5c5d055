/*
 * A lazily created, synchronized singleton over an SQLite file holding a single key-value table,
 * opened with the application context. setString upserts one row, and getString reads it back as
 * text. setPattern and getPattern keep one value under the sys_pattern key. The instance field is
 * package-visible, and AppTestBase closes and nulls it to simulate a fresh start.
 */
package com.mivenex.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stored documents: one table sys_cfg(key, value).
 */
public class DbUtil extends SQLiteOpenHelper {
    static DbUtil instance;

    private DbUtil(Context context) {
        super(context, "sys_cfg.db", null, 1);
    }

    public static synchronized DbUtil getInstance() {
        if (instance == null) {
            instance = new DbUtil(MyApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sys_cfg(key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE turns the insert into an upsert, so an existing row with the same key
        // is replaced.
        getWritableDatabase().insertWithOnConflict("sys_cfg", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getString(String key) {
        try (Cursor cursor = getReadableDatabase().query("sys_cfg", new String[]{"value"}, "key=?",
                new String[]{key}, null, null, null)) {
            // A missing row and a NULL value both fall through to the empty-string return, so
            // callers cannot tell either one from a stored empty string.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        }
        return "";
    }

    public void setPattern(String pattern) {
        setString("sys_pattern", pattern);
    }

    public String getPattern() {
        return getString("sys_pattern");
    }
}
