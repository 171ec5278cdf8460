/*
 * Renames four tables to plural names, one ALTER TABLE per table in sequence. The following
 * migration adds user_id to workers, machines, enclosures and fields, so it depends on these names
 * already existing.
 */
package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration30 extends DatabaseMigration {
    private static final String RENAME_TABLE_WORKERS = "ALTER TABLE jworker RENAME TO workers";
    private static final String RENAME_TABLE_MACHINES = "ALTER TABLE jmachine RENAME TO machines";
    private static final String RENAME_TABLE_ENCLOSURES = "ALTER TABLE jenclosure RENAME TO enclosures";
    private static final String RENAME_TABLE_FIELDS = "ALTER TABLE field RENAME TO fields";

    @Override
    public void run(SQLiteDatabase db) {
        // A rename keeps the table's rows and columns; only the name changes.
        db.execSQL(RENAME_TABLE_WORKERS);
        db.execSQL(RENAME_TABLE_MACHINES);
        db.execSQL(RENAME_TABLE_ENCLOSURES);
        db.execSQL(RENAME_TABLE_FIELDS);
    }

    @Override
    public void rollback(SQLiteDatabase db) {

    }

}
