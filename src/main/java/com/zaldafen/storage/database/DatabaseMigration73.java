/*
 * Creates the cropsnew table, which links each content record to a user and an enclosure id and
 * carries a synced flag.
 */
package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration73 extends DatabaseMigration {
    @Override
    public void run(SQLiteDatabase db) {
        // The content column is required, while enclosure_id may be null. No foreign key ties
        // enclosure_id to any enclosures table.
        db.execSQL("CREATE TABLE cropsnew ( " +
                "id INTEGER, " +
                "content TEXT NOT NULL, " +
                "user_id INTEGER, " +
                "enclosure_id INTEGER, " +
                "synced BOOLEAN, " +
                "PRIMARY KEY (id) " +
                ");");
    }

    @Override
    public void rollback(SQLiteDatabase db) {
    }
}
