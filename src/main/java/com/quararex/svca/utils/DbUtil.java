package com.quararex.svca.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: memos (table_memo) and reminders (table_reminder). Rows are written with
 * REPLACE INTO, so a memo is unique by its time and a reminder by its time and repeat.
 */
public class DbUtil extends SQLiteOpenHelper {

    private static final String DB_NAME = "svca.db";
    private static final int DB_VERSION = 1;

    public DbUtil(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE table_memo (time INTEGER UNIQUE, content TEXT)");
        db.execSQL("CREATE TABLE table_reminder (time INTEGER, repeat INTEGER, content TEXT DEFAULT '*', UNIQUE (time, repeat))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
