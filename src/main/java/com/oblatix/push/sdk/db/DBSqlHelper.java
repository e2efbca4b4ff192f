/*
 * Creates and versions the SQLite file holding a single table of message times, one row per time
 * recorded.
 */
package com.oblatix.push.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the push SDK; holds the push_timestamp table that DBUtils reads and writes.
 */
public class DBSqlHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "oblatix_push.db";
    private static final int DB_VERSION = 1;

    public DBSqlHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated create harmless; each row gets an auto-increment id and
        // the time as an integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS push_timestamp (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored time and recreates an empty table, so raising
        // DB_VERSION forgets which message times were already seen.
        db.execSQL("DROP TABLE IF EXISTS push_timestamp");
        onCreate(db);
    }
}
