package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration42 extends DatabaseMigration {
    /**
     * id is the sole INTEGER primary key, so it aliases the rowid. Inserting the same id twice
     * fails with a constraint error instead of adding a second row.
     */
    private static final String CREATE_TABLE_ACTIVITIES_TEMP = "CREATE TABLE activities_tempnew (" +
            "id INTEGER, " +
            "content TEXT NOT NULL, " +
            "user_id INTEGER, " +
            "PRIMARY KEY (id) " +
            ");";
    private static final String CREATE_TABLE_ENCLOSURES_TEMP = "CREATE TABLE enclosures_tempnew (" +
            "id INTEGER, " +
            "content TEXT NOT NULL, " +
            "user_id INTEGER, " +
            "PRIMARY KEY (id) " +
            ");";
    private static final String CREATE_TABLE_FIELDS_TEMP = "CREATE TABLE fields_tempnew (" +
            "id INTEGER, " +
            "content TEXT NOT NULL, " +
            "user_id INTEGER, " +
            "PRIMARY KEY (id) " +
            ");";

    @Override
    void run(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ACTIVITIES_TEMP);
        db.execSQL(CREATE_TABLE_ENCLOSURES_TEMP);
        db.execSQL(CREATE_TABLE_FIELDS_TEMP);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
