/*
 * Creates the authorizedusesnew table, which stores a content text along with crop, plague_id and
 * chemical_id columns, a synced flag and a timestamp for each row.
 */
package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration72 extends DatabaseMigration {
    @Override
    public void run(SQLiteDatabase db) {
        // Both content and timestamp are NOT NULL, so every insert must supply them or it fails.
        // The plague and chemical ids are declared TEXT, not INTEGER.
        db.execSQL("CREATE TABLE authorizedusesnew (" +
                "id INTEGER, " +
                "content TEXT NOT NULL, " +
                "user_id INTEGER, " +
                "crop TEXT, " +
                "plague_id TEXT, " +
                "chemical_id TEXT, " +
                "synced boolean, " +
                "timestamp INTEGER NOT NULL, " +
                "PRIMARY KEY (id) " +
                ");");
    }

    @Override
    public void rollback(SQLiteDatabase db) {
    }
}
