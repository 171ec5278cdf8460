package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration47 extends DatabaseMigration {

    /**
     * DEFAULT 1 gives every row already in the table the value 1, and later inserts that omit
     * synced also get 1.
     */
    private static final String LIVESTOCK_FARM_TABLE_SYNCED = "ALTER TABLE livestock_farmsnew ADD COLUMN synced BOOLEAN DEFAULT 1";

    @Override
    void run(SQLiteDatabase db) {
        // Migration 45 may have created the table with this column already.
        if (hasColumn(db, "livestock_farmsnew", "synced")) return;
        db.execSQL(LIVESTOCK_FARM_TABLE_SYNCED);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }
}
