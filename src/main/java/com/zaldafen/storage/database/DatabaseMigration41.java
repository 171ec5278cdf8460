package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration41 extends DatabaseMigration {
    /**
     * name must be given on every insert, while translated_name may be left NULL.
     */
    private static final String CREATE_TABLE_SEEDS = "CREATE TABLE seedsnew (" +
            " id INTEGER NOT NULL," +
            " name TEXT NOT NULL," +
            " translated_name TEXT," +
            " synced boolean," +
            " PRIMARY KEY (id)" +
            " );";

    @Override
    void run(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SEEDS);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
