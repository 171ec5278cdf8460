package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Existing origin points get last_id NULL.
 */
public class DatabaseMigration44 extends DatabaseMigration {
    private static final String ORIGIN_POINTS_ADD_LAST_ID_COLUMN = "ALTER TABLE origin_pointsnew ADD COLUMN last_id INTEGER DEFAULT NULL";

    @Override
    void run(SQLiteDatabase db) {
        db.execSQL(ORIGIN_POINTS_ADD_LAST_ID_COLUMN);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
