package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration36 extends DatabaseMigration {
    private static final String CREATE_TABLE_APPLICATORS= "CREATE TABLE applicatorsnew (" +
            " id INTEGER," +
            " content TEXT NOT NULL," +
            " user_id INTEGER," +
            " synced BOOLEAN," +
            " PRIMARY KEY (id)" +
            " );";
    private static final String CREATE_TABLE_BREEDERS = "CREATE TABLE breedersnew (" +
            " id INTEGER," +
            " content TEXT NOT NULL," +
            " user_id INTEGER," +
            " synced BOOLEAN," +
            " PRIMARY KEY (id)" +
            " );";
    /**
     * When an insert omits them, finalized starts at 0 and last_id and entity_id start NULL.
     * registration_number, kind and the has_ columns have no default and are NULL when omitted.
     */
    private static final String CREATE_TABLE_ORIGIN_POINTS = "CREATE TABLE origin_pointsnew (" +
            " id INTEGER," +
            " content TEXT NOT NULL," +
            " has_destinations INTEGER," +
            " has_errors INTEGER," +
            " kind TEXT," +
            " user_id INTEGER," +
            " synced BOOLEAN," +
            " finalized INTEGER DEFAULT 0," +
            " last_id INTEGER DEFAULT NULL," +
            " registration_number TEXT," +
            " entity_id INTEGER DEFAULT NULL," +
            " PRIMARY KEY (id)" +
            " );";
    /**
     * origin_point_id has no FOREIGN KEY clause, so SQLite does not check it against
     * origin_pointsnew; the link holds only if the writer keeps it.
     */
    private static final String CREATE_TABLE_DESTINATION_POINTS = "CREATE TABLE destination_pointsnew (" +
            " id INTEGER," +
            " content TEXT NOT NULL," +
            " origin_point_id INTEGER," +
            " has_errors INTEGER," +
            " kind TEXT," +
            " user_id INTEGER," +
            " synced BOOLEAN," +
            " entity_id INTEGER DEFAULT NULL," +
            " PRIMARY KEY (id)" +
            " );";

    @Override
    void run(SQLiteDatabase db) {
        // No statement references another table, so the four creates are independent of each
        // other's order.
        db.execSQL(CREATE_TABLE_APPLICATORS);
        db.execSQL(CREATE_TABLE_BREEDERS);
        db.execSQL(CREATE_TABLE_ORIGIN_POINTS);
        db.execSQL(CREATE_TABLE_DESTINATION_POINTS);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
