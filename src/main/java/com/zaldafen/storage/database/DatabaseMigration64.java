/*
 * Renames 33 application tables by adding the suffix new to each name, for example packs becomes
 * packsnew. It does this with SQLite ALTER TABLE ... RENAME TO statements sent, in the written
 * order, to the database passed to run(). SQLite keeps a renamed table's rows and indexes, so only
 * the name changes. The class has no fields, and its constructor only calls DatabaseMigration.
 */
package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration64 extends DatabaseMigration{

    /**
     * No-argument constructor that only calls the DatabaseMigration constructor, with nothing else
     * to initialise.
     */
    public DatabaseMigration64(){
        super();
    }

    @Override
    public void run(SQLiteDatabase db) {
        db.execSQL( "ALTER TABLE packs RENAME TO packsnew");
        db.execSQL( "ALTER TABLE chemicals RENAME TO chemicalsnew");
        db.execSQL( "ALTER TABLE fertilizers RENAME TO fertilizersnew");
        db.execSQL( "ALTER TABLE workers RENAME TO workersnew");
        db.execSQL( "ALTER TABLE plagues RENAME TO plaguesnew");
        db.execSQL( "ALTER TABLE products RENAME TO productsnew");
        db.execSQL( "ALTER TABLE seeds RENAME TO seedsnew");
        db.execSQL( "ALTER TABLE machines RENAME TO machinesnew");
        db.execSQL( "ALTER TABLE channels RENAME TO channelsnew");
        db.execSQL( "ALTER TABLE fields RENAME TO fieldsnew");
        db.execSQL( "ALTER TABLE subfields RENAME TO subfieldsnew");
        db.execSQL( "ALTER TABLE enclosures RENAME TO enclosuresnew");
        db.execSQL( "ALTER TABLE stocks RENAME TO stocksnew");
        // The suffix is added to the whole name, so stockstemp becomes stockstempnew, and
        // activities_temp further down becomes activities_tempnew.
        db.execSQL( "ALTER TABLE stockstemp RENAME TO stockstempnew");
        db.execSQL( "ALTER TABLE activities RENAME TO activitiesnew");
        db.execSQL( "ALTER TABLE notifications RENAME TO notificationsnew");
        db.execSQL( "ALTER TABLE notes RENAME TO notesnew");
        db.execSQL( "ALTER TABLE users RENAME TO usersnew");
        db.execSQL( "ALTER TABLE activity_types RENAME TO activity_typesnew");
        db.execSQL( "ALTER TABLE explotations RENAME TO explotationsnew");
        db.execSQL( "ALTER TABLE applicators RENAME TO applicatorsnew");
        db.execSQL( "ALTER TABLE breeders RENAME TO breedersnew");
        db.execSQL( "ALTER TABLE origin_points RENAME TO origin_pointsnew");
        db.execSQL( "ALTER TABLE destination_points RENAME TO destination_pointsnew");
        db.execSQL( "ALTER TABLE dejections_trails RENAME TO dejections_trailsnew");
        db.execSQL( "ALTER TABLE pacas RENAME TO pacasnew");
        db.execSQL( "ALTER TABLE activities_temp RENAME TO activities_tempnew");
        db.execSQL( "ALTER TABLE enclosures_temp RENAME TO enclosures_tempnew");
        db.execSQL( "ALTER TABLE fields_temp RENAME TO fields_tempnew");
        db.execSQL( "ALTER TABLE dejection_vehicle RENAME TO dejection_vehiclenew");
        db.execSQL( "ALTER TABLE entities RENAME TO entitiesnew");
        db.execSQL( "ALTER TABLE livestock_farms RENAME TO livestock_farmsnew");
        // balesnew is the last rename, so it happens only if all 32 renames before it succeeded.
        db.execSQL( "ALTER TABLE bales RENAME TO balesnew");

    }

    /**
     * Overrides the base class hook with an empty body, so calling it sends no SQL to db.
     */
    @Override
    public void rollback(SQLiteDatabase db) {

    }
}
