package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration32 extends DatabaseMigration {
    @Override
    public void run(SQLiteDatabase db) {
        migrateData(db);
    }

    private void migrateData(SQLiteDatabase db) {
        // Each DELETE has no WHERE clause, so every row goes. Machines and usersnew are not in the
        // list and keep their rows.
        db.execSQL("DELETE FROM activities");
        db.execSQL("DELETE FROM workers");
        db.execSQL("DELETE FROM fertilizers");
        db.execSQL("DELETE FROM fields");
        db.execSQL("DELETE FROM enclosures");
        db.execSQL("DELETE FROM products");
        db.execSQL("DELETE FROM notes");
    }

    @Override
    public void rollback(SQLiteDatabase db) {

    }

}
