package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration40 extends DatabaseMigration {
    private static final String ORIGIN_POINTS_TABLE_KIND = "ALTER TABLE origin_pointsnew ADD kind TEXT";
    private static final String DESTINATION_POINTS_TABLE_KIND = "ALTER TABLE destination_pointsnew ADD kind TEXT";
    @Override
    void run(SQLiteDatabase db) {
        // With no default, rows already present read NULL for kind.
        db.execSQL(ORIGIN_POINTS_TABLE_KIND);
        db.execSQL(DESTINATION_POINTS_TABLE_KIND);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
