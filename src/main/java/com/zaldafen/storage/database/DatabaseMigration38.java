package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration38 extends DatabaseMigration {
    private static final String ORIGIN_POINTS_TABLE_ERRORS = "ALTER TABLE origin_pointsnew ADD has_errors INTEGER";
    private static final String DESTINATION_POINTS_TABLE_ERRORS = "ALTER TABLE destination_pointsnew ADD has_errors INTEGER";

    @Override
    void run(SQLiteDatabase db) {
        // The column has no default, so rows already present read NULL for has_errors.
        db.execSQL(ORIGIN_POINTS_TABLE_ERRORS);
        db.execSQL(DESTINATION_POINTS_TABLE_ERRORS);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
