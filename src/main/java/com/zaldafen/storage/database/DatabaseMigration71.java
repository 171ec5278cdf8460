/*
 * Creates the balestransportsnew table, which gives each bale at most one row holding transport
 * details such as the count, duration, machine and start time.
 */
package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration71 extends DatabaseMigration {
    @Override
    public void run(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids of deleted rows from being reused. The UNIQUE constraint on
        // bale_id rejects a second row for the same bale. Columns declared STRING get NUMERIC
        // affinity in SQLite, so a value like '0042' is stored as 42.
        db.execSQL("CREATE TABLE balestransportsnew (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "bale_id INTEGER UNIQUE, " +
                "user_id INTEGER, " +
                "balesCount INTEGER, " +
                "duration STRING, " +
                "machineName STRING, " +
                "machineId STRING, " +
                "startedAt STRING, " +
                "locatorId STRING" +
                ");");
    }

    @Override
    public void rollback(SQLiteDatabase db) {
    }
}
