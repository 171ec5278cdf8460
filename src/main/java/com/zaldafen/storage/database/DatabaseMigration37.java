package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration37 extends DatabaseMigration {
    /**
     * origin_point_id is a plain INTEGER with no FOREIGN KEY clause, so nothing checks it against
     * origin_pointsnew.
     */
    private static final String CREATE_TABLE_DEJECTION_TRAIL = "CREATE TABLE dejections_trailsnew (" +
            " id INTEGER," +
            " content TEXT NOT NULL," +
            " origin_point_id INTEGER," +
            " user_id INTEGER," +
            " synced BOOLEAN," +
            " PRIMARY KEY (id)" +
            " );";

    @Override
    void run(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_DEJECTION_TRAIL);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
