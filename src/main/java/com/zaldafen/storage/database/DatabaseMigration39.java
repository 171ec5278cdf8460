package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration39 extends DatabaseMigration {
    /**
     * IF EXISTS lets the drop succeed whether or not the table is there.
     */
    private static final String DROP_TABLE_ENCLOSURES = "DROP TABLE IF EXISTS enclosuresnew";
    /**
     * name and reference default to the empty string, so an insert with only id and content still
     * meets NOT NULL. For example, inserting id 7 with some content stores name '' and reference
     * ''.
     */
    private static final String CREATE_TABLE_ENCLOSURES = "CREATE TABLE enclosuresnew (" +
            "id INTEGER, " +
            "content TEXT NOT NULL, " +
            "name TEXT NOT NULL DEFAULT '', " +
            "reference TEXT NOT NULL DEFAULT '', " +
            "explotation_id INTEGER, " +
            "area_sigpac REAL, " +
            "area_worked REAL, " +
            "path TEXT, " +
            "latitude double, " +
            "longitude double, " +
            "user_id INTEGER, " +
            "synced boolean, " +
            "PRIMARY KEY (id) " +
            ");";
    private static final String DROP_TABLE_FIELDS = "DROP TABLE IF EXISTS fieldsnew";
    private static final String CREATE_TABLE_FIELDS = "CREATE TABLE fieldsnew (" +
            "id INTEGER, " +
            "content TEXT NOT NULL, " +
            "name TEXT NOT NULL DEFAULT '', " +
            "area REAL, " +
            "path TEXT, " +
            "latitude REAL, " +
            "longitude REAL, " +
            "subfield_count INTEGER, " +
            "user_id INTEGER, " +
            "synced boolean, " +
            "PRIMARY KEY (id) " +
            ");";
    /**
     * enclosure_id has no FOREIGN KEY clause, so SQLite does not check it against enclosuresnew.
     */
    private static final String CREATE_TABLE_SUBFIELDS = "CREATE TABLE subfieldsnew (" +
            "id INTEGER, " +
            "enclosure_id INTEGER, " +
            "path TEXT, " +
            "PRIMARY KEY (id) " +
            ");";

    @Override
    void run(SQLiteDatabase db) {
        // Each drop runs just before its matching create, because CREATE TABLE without IF NOT
        // EXISTS fails on a name that is already taken.
        db.execSQL(DROP_TABLE_ENCLOSURES);
        db.execSQL(CREATE_TABLE_ENCLOSURES);
        db.execSQL(DROP_TABLE_FIELDS);
        db.execSQL(CREATE_TABLE_FIELDS);
        db.execSQL(CREATE_TABLE_SUBFIELDS);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
