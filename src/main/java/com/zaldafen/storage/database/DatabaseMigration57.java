/*
 * Runs one migration step on an open SQLite database: run sends 33 ALTER TABLE statements through
 * execSQL, each giving one table name as both source and target, and rollback sends nothing. The
 * class holds no state, so each call acts only through the SQLiteDatabase it receives.
 */
package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Renames every table to its own name.
 */
public class DatabaseMigration57 extends DatabaseMigration {

    /**
     * Executes the statements one after another in listed order; if a statement fails, for example
     * because its table is missing, execSQL throws SQLException and the remaining statements are
     * not run.
     */
    @Override
    public void run(SQLiteDatabase db) {
        // Each line refers to a single table, so no statement in this list relies on any other.
        db.execSQL("ALTER TABLE packs RENAME TO packs");
        db.execSQL("ALTER TABLE chemicals RENAME TO chemicals");
        db.execSQL("ALTER TABLE fertilizers RENAME TO fertilizers");
        db.execSQL("ALTER TABLE workers RENAME TO workers");
        db.execSQL("ALTER TABLE plagues RENAME TO plagues");
        db.execSQL("ALTER TABLE products RENAME TO products");
        db.execSQL("ALTER TABLE seeds RENAME TO seeds");
        db.execSQL("ALTER TABLE machines RENAME TO machines");
        db.execSQL("ALTER TABLE channels RENAME TO channels");
        db.execSQL("ALTER TABLE fields RENAME TO fields");
        db.execSQL("ALTER TABLE subfields RENAME TO subfields");
        db.execSQL("ALTER TABLE enclosures RENAME TO enclosures");
        db.execSQL("ALTER TABLE stocks RENAME TO stocks");
        db.execSQL("ALTER TABLE stockstemp RENAME TO stockstemp");
        db.execSQL("ALTER TABLE activities RENAME TO activities");
        db.execSQL("ALTER TABLE notifications RENAME TO notifications");
        db.execSQL("ALTER TABLE notes RENAME TO notes");
        db.execSQL("ALTER TABLE users RENAME TO users");
        db.execSQL("ALTER TABLE activity_types RENAME TO activity_types");
        db.execSQL("ALTER TABLE explotations RENAME TO explotations");
        db.execSQL("ALTER TABLE applicators RENAME TO applicators");
        db.execSQL("ALTER TABLE breeders RENAME TO breeders");
        db.execSQL("ALTER TABLE origin_points RENAME TO origin_points");
        db.execSQL("ALTER TABLE destination_points RENAME TO destination_points");
        db.execSQL("ALTER TABLE dejections_trails RENAME TO dejections_trails");
        db.execSQL("ALTER TABLE pacas RENAME TO pacas");
        db.execSQL("ALTER TABLE activities_temp RENAME TO activities_temp");
        db.execSQL("ALTER TABLE enclosures_temp RENAME TO enclosures_temp");
        db.execSQL("ALTER TABLE fields_temp RENAME TO fields_temp");
        db.execSQL("ALTER TABLE dejection_vehicle RENAME TO dejection_vehicle");
        db.execSQL("ALTER TABLE entities RENAME TO entities");
        db.execSQL("ALTER TABLE livestock_farms RENAME TO livestock_farms");
        db.execSQL("ALTER TABLE bales RENAME TO bales");
    }

    /**
     * Runs no SQL, so a call leaves the database as it finds it.
     */
    @Override
    public void rollback(SQLiteDatabase db) {
    }
}
