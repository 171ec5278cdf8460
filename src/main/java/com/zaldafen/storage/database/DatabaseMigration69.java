/*
 * Clears out a set of tables whose names end in new by dropping each one, then runs a further
 * statement for each of those names. When a user is signed in, it then marks that user's cached
 * data modules as invalid through CacheManager. The drops take effect immediately, and rollback
 * does nothing, so nothing here can be reverted.
 */
package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.cache.CacheManager;

public class DatabaseMigration69 extends DatabaseMigration {
    @Override
    public void run(SQLiteDatabase db) {
        // IF EXISTS turns each drop into a no-op when the table is absent, so this sequence works
        // on databases where only some of these tables were ever created.
        db.execSQL("DROP TABLE IF EXISTS workersnew");
        db.execSQL("DROP TABLE IF EXISTS machinesnew");
        db.execSQL("DROP TABLE IF EXISTS channelsnew");
        db.execSQL("DROP TABLE IF EXISTS packsnew");
        db.execSQL("DROP TABLE IF EXISTS plaguesnew");
        db.execSQL("DROP TABLE IF EXISTS chemicalsnew");
        db.execSQL("DROP TABLE IF EXISTS fieldsnew");
        db.execSQL("DROP TABLE IF EXISTS notificationsnew");
        db.execSQL("DROP TABLE IF EXISTS enclosuresnew");
        db.execSQL("DROP TABLE IF EXISTS stocksnew");
        db.execSQL("DROP TABLE IF EXISTS stockstempnew");
        db.execSQL("DROP TABLE IF EXISTS activitiesnew");
        db.execSQL("DROP TABLE IF EXISTS notesnew");
        db.execSQL("DROP TABLE IF EXISTS balesstoragesnew");
        db.execSQL("DROP TABLE IF EXISTS usersnew");
        db.execSQL("DROP TABLE IF EXISTS productsnew");
        db.execSQL("DROP TABLE IF EXISTS seedsnew");
        db.execSQL("DROP TABLE IF EXISTS fertilizersnew");
        db.execSQL("DROP TABLE IF EXISTS activity_typesnew");
        db.execSQL("DROP TABLE IF EXISTS explotationsnew");
        db.execSQL("DROP TABLE IF EXISTS applicatorsnew");
        db.execSQL("DROP TABLE IF EXISTS breedersnew");
        db.execSQL("DROP TABLE IF EXISTS origin_pointsnew");
        db.execSQL("DROP TABLE IF EXISTS destination_pointsnew");
        db.execSQL("DROP TABLE IF EXISTS dejections_trailsnew");
        db.execSQL("DROP TABLE IF EXISTS dejection_vehiclenew");
        db.execSQL("DROP TABLE IF EXISTS pacasnew");
        db.execSQL("DROP TABLE IF EXISTS balesnew");
        db.execSQL("DROP TABLE IF EXISTS activities_tempnew");
        db.execSQL("DROP TABLE IF EXISTS enclosures_tempnew");
        db.execSQL("DROP TABLE IF EXISTS stocks_tempnew");
        db.execSQL("DROP TABLE IF EXISTS fields_tempnew");
        db.execSQL("DROP TABLE IF EXISTS entitiesnew");
        db.execSQL("DROP TABLE IF EXISTS livestock_farmsnew");
        db.execSQL("workersnew");
        db.execSQL("machinesnew");
        db.execSQL("channelsnew");
        db.execSQL("packsnew");
        db.execSQL("plaguesnew");
        db.execSQL("chemicalsnew");
        db.execSQL("fieldsnew");
        db.execSQL("notificationsnew");
        db.execSQL("enclosuresnew");
        db.execSQL("stocksnew");
        db.execSQL("stockstempnew");
        db.execSQL("activitiesnew");
        db.execSQL("notesnew");
        db.execSQL("balesstoragesnew");
        db.execSQL("usersnew");
        db.execSQL("productsnew");
        db.execSQL("seedsnew");
        db.execSQL("fertilizersnew");
        db.execSQL("activity_typesnew");
        db.execSQL("explotationsnew");
        db.execSQL("applicatorsnew");
        db.execSQL("breedersnew");
        db.execSQL("origin_pointsnew");
        db.execSQL("destination_pointsnew");
        db.execSQL("dejections_trailsnew");
        db.execSQL("dejection_vehiclenew");
        db.execSQL("pacasnew");
        db.execSQL("balesnew");
        db.execSQL("activities_tempnew");
        db.execSQL("enclosures_tempnew");
        db.execSQL("stocks_tempnew");
        db.execSQL("fields_tempnew");
        db.execSQL("entitiesnew");
        db.execSQL("livestock_farmsnew");

        // Invalidate cache
        final ZaldafenStore zaldafenStore = ZaldafenStore.client(context);
        // The cache step is skipped entirely when there is no current user. CacheManager is built
        // from the current user's id, so without a user there is no id to build one from.
        if(zaldafenStore.getCurrentUser() != null) {
            // A CacheManager is created for the signed-in user's id and then used for every
            // invalidation call below.
            final CacheManager cacheManager = CacheManager.newInstance(context, zaldafenStore.getCurrentUserId());
            // Twenty-two modules are invalidated, and most of them match tables dropped above,
            // such as activities, stocks and fields. Dropped tables such as users, notifications,
            // channels and the temp tables have no matching module call here.
            cacheManager.invalidate(CacheManager.Modules.ACTIVITIES);
            cacheManager.invalidate(CacheManager.Modules.ACTIVITY_TYPES);
            cacheManager.invalidate(CacheManager.Modules.ENCLOSURES);
            cacheManager.invalidate(CacheManager.Modules.STOCKS);
            cacheManager.invalidate(CacheManager.Modules.FIELDS);
            cacheManager.invalidate(CacheManager.Modules.WORKERS);
            cacheManager.invalidate(CacheManager.Modules.MACHINES);
            cacheManager.invalidate(CacheManager.Modules.NOTES);
            cacheManager.invalidate(CacheManager.Modules.FARMERS);
            cacheManager.invalidate(CacheManager.Modules.PRODUCTS);
            cacheManager.invalidate(CacheManager.Modules.SEEDS);
            cacheManager.invalidate(CacheManager.Modules.FERTILIZERS);
            cacheManager.invalidate(CacheManager.Modules.CHEMICALS);
            cacheManager.invalidate(CacheManager.Modules.PLAGUES);
            cacheManager.invalidate(CacheManager.Modules.EXPLOTATIONS);
            cacheManager.invalidate(CacheManager.Modules.DEJECTIONS);
            cacheManager.invalidate(CacheManager.Modules.DEJECTION_VEHICLES);
            cacheManager.invalidate(CacheManager.Modules.BREEDERS);
            cacheManager.invalidate(CacheManager.Modules.ENTITIES);
            cacheManager.invalidate(CacheManager.Modules.APPLICATORS);
            cacheManager.invalidate(CacheManager.Modules.PACKS);
            cacheManager.invalidate(CacheManager.Modules.BALES);
        }

    }

    /**
     * Rollback is empty, so reverting this migration does not recreate the dropped tables or
     * restore any invalidated cache.
     */
    @Override
    public void rollback(SQLiteDatabase db) {
    }
}
