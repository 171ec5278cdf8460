package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration31 extends DatabaseMigration {
    /**
     * ADD with no default leaves every existing row with user_id NULL until something writes a
     * value.
     */
    private static final String UPDATE_TABLE_FERTILIZERS = "ALTER TABLE fertilizers ADD user_id INTEGER";
    private static final String UPDATE_TABLE_WORKERS = "ALTER TABLE workers ADD user_id INTEGER";
    private static final String UPDATE_TABLE_MACHINES = "ALTER TABLE machines ADD user_id INTEGER";
    private static final String UPDATE_TABLE_ACTIVITIES = "ALTER TABLE activities ADD user_id INTEGER";
    private static final String UPDATE_TABLE_ENCLOSURES = "ALTER TABLE enclosures ADD user_id INTEGER";
    private static final String UPDATE_TABLE_FIELDS = "ALTER TABLE fields ADD user_id INTEGER";
    private static final String UPDATE_TABLE_PRODUCTS = "ALTER TABLE products ADD user_id INTEGER";
    private static final String UPDATE_TABLE_NOTES = "ALTER TABLE notes ADD user_id INTEGER";
    /**
     * id is declared INTEGER and is the sole primary key, so SQLite makes it an alias of the
     * rowid. An insert that gives no id therefore gets one assigned, and a repeated id fails with
     * a constraint error.
     */
    private static final String CREATE_TABLE_USERS = "CREATE TABLE usersnew (" +
            " id INTEGER," +
            " content TEXT NOT NULL," +
            " PRIMARY KEY (id)" +
            " );";

    @Override
    public void run(SQLiteDatabase db) {
        db.execSQL(UPDATE_TABLE_FERTILIZERS);
        db.execSQL(UPDATE_TABLE_WORKERS);
        db.execSQL(UPDATE_TABLE_MACHINES);
        db.execSQL(UPDATE_TABLE_ACTIVITIES);
        db.execSQL(UPDATE_TABLE_ENCLOSURES);
        db.execSQL(UPDATE_TABLE_FIELDS);
        db.execSQL(UPDATE_TABLE_PRODUCTS);
        db.execSQL(UPDATE_TABLE_NOTES);
        db.execSQL(CREATE_TABLE_USERS);
    }

    @Override
    public void rollback(SQLiteDatabase db) {

    }

}
