package com.zaldafen.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DatabaseMigration<version> classes, which DataBaseHelper loads by name, so each
 * needs a public no-argument constructor. The context is set before run.
 */
public abstract class DatabaseMigration {
    protected Context context;

    /**
     * Required by the loading by name; a subclass that drops it cannot be created.
     */
    public DatabaseMigration() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Package-private and abstract, so only classes in this package can implement it.
     */
    abstract void run(SQLiteDatabase db);

    abstract void rollback(SQLiteDatabase db);
}
