package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration33 extends DatabaseMigration {
    /**
     * No PRIMARY KEY is declared, so SQLite does not force id values to be unique; only name must
     * be non-null.
     */
    private static final String CREATE_TABLE_ACTIVITY_TYPES = "CREATE TABLE activity_typesnew (" +
            " id INTEGER," +
            " name TEXT NOT NULL," +
            " custom_name TEXT," +
            " user_id INTEGER" +
            " );";

    @Override
    public void run(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ACTIVITY_TYPES);
    }

    @Override
    public void rollback(SQLiteDatabase db) {

    }

}
