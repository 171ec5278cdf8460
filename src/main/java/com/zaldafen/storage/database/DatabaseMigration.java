package com.zaldafen.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DatabaseMigration<version> classes, which DataBaseHelper loads by name, so each
 * needs a public no-argument constructor. The context is set before run.
 */
public abstract class DatabaseMigration {
    protected Context context;

    public DatabaseMigration() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    abstract void run(SQLiteDatabase db);

    /**
     * Whether the table already has the column, for a step that adds columns an earlier step may
     * have created with its table.
     */
    static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // table_info lists one row per column, with the column's name at index 1.
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(1))) return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    abstract void rollback(SQLiteDatabase db);
}
