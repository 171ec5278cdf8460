package com.zaldafen.storage.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration43 extends DatabaseMigration {
    private static final String ORIGIN_POINTS_ADD_FINALIZED_COLUMN = "ALTER TABLE origin_pointsnew ADD COLUMN finalized INTEGER DEFAULT 0";

    @Override
    void run(SQLiteDatabase db) {
        db.execSQL(ORIGIN_POINTS_ADD_FINALIZED_COLUMN);
        ContentValues values = new ContentValues();
        // A null where clause updates every row. Rows present now become 1, while rows inserted
        // later without a value get the default 0.
        values.put("finalized", 1);
        db.update("origin_pointsnew", values, null, null);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
