/*
 * Renames the notifications table to notificationsnew with one SQLite ALTER TABLE statement on the
 * database passed to run().
 */
package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration67 extends DatabaseMigration{

    public DatabaseMigration67(){
        super();
    }

    @Override
    public void run(SQLiteDatabase db) {
        db.execSQL( "ALTER TABLE notifications RENAME TO notificationsnew");
    }

    @Override
    public void rollback(SQLiteDatabase db) {

    }
}
