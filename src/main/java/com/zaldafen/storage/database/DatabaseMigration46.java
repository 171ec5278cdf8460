package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration46 extends DatabaseMigration {

    /**
     * Eight of the nine columns are TEXT and holder_town_id is INTEGER. All default to NULL, so
     * every row present before the change reads NULL in each new column.
     */
    private static final String LIVESTOCK_FARM_TABLE_HOLDER_NAME = "ALTER TABLE livestock_farmsnew ADD COLUMN holder_name TEXT DEFAULT NULL";
    private static final String LIVESTOCK_FARM_TABLE_HOLDER_CIF = "ALTER TABLE livestock_farmsnew ADD COLUMN holder_cif TEXT DEFAULT NULL";
    private static final String LIVESTOCK_FARM_TABLE_HOLDER_ADDRESS = "ALTER TABLE livestock_farmsnew ADD COLUMN holder_address TEXT DEFAULT NULL";
    private static final String LIVESTOCK_FARM_TABLE_HOLDER_TOWN_ID = "ALTER TABLE livestock_farmsnew ADD COLUMN holder_town_id INTEGER DEFAULT NULL";
    private static final String LIVESTOCK_FARM_TABLE_HOLDER_ZIP_CODE = "ALTER TABLE livestock_farmsnew ADD COLUMN holder_zip_code TEXT DEFAULT NULL";
    private static final String LIVESTOCK_FARM_TABLE_HOLDER_EMAIL = "ALTER TABLE livestock_farmsnew ADD COLUMN holder_email TEXT DEFAULT NULL";
    private static final String LIVESTOCK_FARM_TABLE_HOLDER_PHONE_NUMBER = "ALTER TABLE livestock_farmsnew ADD COLUMN holder_phone_number TEXT DEFAULT NULL";
    private static final String LIVESTOCK_FARM_TABLE_HOLDER_CREATED_AT = "ALTER TABLE livestock_farmsnew ADD COLUMN holder_created_at TEXT DEFAULT NULL";
    private static final String LIVESTOCK_FARM_TABLE_HOLDER_UPDATED_AT = "ALTER TABLE livestock_farmsnew ADD COLUMN holder_updated_at TEXT DEFAULT NULL";

    @Override
    void run(SQLiteDatabase db) {
        // Migration 45 may have created the table with all nine columns; adding one again would
        // fail on the duplicate name.
        if (hasColumn(db, "livestock_farmsnew", "holder_name")) return;
        // Reached only when holder_name is absent; the nine statements then run in this order. The
        // single check on holder_name stands in for all nine columns, so none of the other eight
        // is tested on its own. If holder_name is found, nothing here runs at all.
        db.execSQL(LIVESTOCK_FARM_TABLE_HOLDER_NAME);
        db.execSQL(LIVESTOCK_FARM_TABLE_HOLDER_CIF);
        db.execSQL(LIVESTOCK_FARM_TABLE_HOLDER_ADDRESS);
        db.execSQL(LIVESTOCK_FARM_TABLE_HOLDER_TOWN_ID);
        db.execSQL(LIVESTOCK_FARM_TABLE_HOLDER_ZIP_CODE);
        db.execSQL(LIVESTOCK_FARM_TABLE_HOLDER_EMAIL);
        db.execSQL(LIVESTOCK_FARM_TABLE_HOLDER_PHONE_NUMBER);
        db.execSQL(LIVESTOCK_FARM_TABLE_HOLDER_CREATED_AT);
        db.execSQL(LIVESTOCK_FARM_TABLE_HOLDER_UPDATED_AT);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }
}
