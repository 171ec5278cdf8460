package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.cache.CacheManager;

public class DatabaseMigration35 extends DatabaseMigration {
    private static final String REMOVE_TABLE_ACTIVITIES = "DROP TABLE activitiesnew";
    /**
     * timestamp is NOT NULL with no default, so every insert must supply it.
     */
    private static final String CREATE_TABLE_ACTIVITIES = "CREATE TABLE activitiesnew (" +
            "id INTEGER, " +
            "content TEXT NOT NULL, " +
            "user_id INTEGER, " +
            "activity_type_id INTEGER, " +
            "task_id INTEGER, " +
            "is_task BOOLEAN, " +
            "synced boolean, " +
            "timestamp INTEGER NOT NULL, " +
            "PRIMARY KEY (id) " +
            ");";

    @Override
    void run(SQLiteDatabase db) {
        db.execSQL(REMOVE_TABLE_ACTIVITIES);
        db.execSQL(CREATE_TABLE_ACTIVITIES);
        ZaldafenStore store = ZaldafenStore.client(context);
        // With no current user there is no user id for the cache, so this step is skipped; the
        // table is still rebuilt.
        if (store.getCurrentUser() != null) {
            CacheManager cacheManager = CacheManager.newInstance(context, store.getCurrentUserId());
            cacheManager.invalidate(CacheManager.Modules.ACTIVITIES);
        }
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }

}
