package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration50 extends DatabaseMigration {
    /**
     * This statement alters only origin_pointsnew; the next constant covers destination_pointsnew.
     */
    private static final String ORIGIN_POINTS_DESTINATION_POINTS_TABLE_ENTITY_ID = "ALTER TABLE origin_pointsnew ADD COLUMN entity_id INTEGER DEFAULT NULL";
    private static final String DESTINATION_POINTS_TABLE_ENTITY_ID = "ALTER TABLE destination_pointsnew ADD COLUMN entity_id INTEGER DEFAULT NULL";
    @Override
    void run(SQLiteDatabase db) {
        db.execSQL(ORIGIN_POINTS_DESTINATION_POINTS_TABLE_ENTITY_ID);
        db.execSQL(DESTINATION_POINTS_TABLE_ENTITY_ID);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
