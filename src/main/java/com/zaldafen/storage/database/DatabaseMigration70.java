/*
 * Creates the balesstoragesnew table, where each row holds a required content text, an owning user
 * id and a synced flag.
 */
package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration70 extends DatabaseMigration {
    @Override
    public void run(SQLiteDatabase db) {
        // In SQLite, an INTEGER column named in PRIMARY KEY (id) aliases the rowid, so an insert
        // that omits id gets the next free rowid.
        db.execSQL("CREATE TABLE balesstoragesnew ( " +
                "id INTEGER, " +
                "content TEXT NOT NULL, " +
                "user_id INTEGER, " +
                "synced BOOLEAN, " +
                "PRIMARY KEY (id) " +
                ");");
    }

    @Override
    public void rollback(SQLiteDatabase db) {
    }
}
