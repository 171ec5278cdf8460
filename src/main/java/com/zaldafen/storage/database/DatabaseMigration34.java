package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration34 extends DatabaseMigration {
    /**
     * SQLite has no separate boolean storage class, so synced gets numeric affinity under its type
     * rules.
     */
    private static final String CREATE_TABLE_EXPLOTATIONS = "CREATE TABLE explotationsnew (" +
            " id INTEGER," +
            " content TEXT NOT NULL," +
            " user_id INTEGER," +
            " synced BOOLEAN," +
            " PRIMARY KEY (id)" +
            " );";

    @Override
    public void run(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_EXPLOTATIONS);
    }

    @Override
    public void rollback(SQLiteDatabase db) {

    }

}
