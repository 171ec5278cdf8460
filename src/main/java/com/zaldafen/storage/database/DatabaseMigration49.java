package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration49 extends DatabaseMigration {

    /**
     * AUTOINCREMENT makes SQLite assign ids above the largest ever used and record that value in
     * sqlite_sequence, so a deleted id is not reused. For example, after ids 1 to 5 and a delete
     * of 5, the next insert gets 6. Identifiers use standard double-quote quoting. The three
     * _trail_id columns and each stage's _id are plain INTEGERs with no FOREIGN KEY clause.
     * Latitude, longitude, locator_id and sensors_data are TEXT.
     */
    private static final String PACAS_TABLE = "CREATE TABLE \"pacasnew\" (\n" +
            "\t\"id\"\tINTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "\t\"packing_trail_id\"\tINTEGER,\n" +
            "\t\"collecting_trail_id\"\tINTEGER,\n" +
            "\t\"storing_trail_id\"\tINTEGER,\n" +
            "\t\"user_id\"\tINTEGER,\n" +
            "\t\"created_at\"\tTEXT,\n" +
            "\t\"updated_at\"\tTEXT,\n" +
            "\t\"packed\"\tINTEGER,\n" +
            "\t\"collected\"\tINTEGER,\n" +
            "\t\"stored\"\tINTEGER,\n" +
            "\t\"packing_id\"\tINTEGER,\n" +
            "\t\"packing_latitude\"\tTEXT,\n" +
            "\t\"packing_longitude\"\tTEXT,\n" +
            "\t\"packing_user_id\"\tINTEGER,\n" +
            "\t\"packing_kind\"\tTEXT,\n" +
            "\t\"packing_gpswox_id\"\tINTEGER,\n" +
            "\t\"packing_locator_id\"\tTEXT,\n" +
            "\t\"packing_sensors_data\"\tTEXT,\n" +
            "\t\"packing_bale_done\"\tINTEGER,\n" +
            "\t\"packing_recorded_at\"\tTEXT,\n" +
            "\t\"packing_created_at\"\tTEXT,\n" +
            "\t\"packing_updated_at\"\tTEXT,\n" +
            "\t\"packing_bales_transport_id\"\tINTEGER,\n" +
            "\t\"packing_sigpac_reference\"\tTEXT,\n" +
            "\t\"packing_location\"\tTEXT,\n" +
            "\t\"collecting_id\"\tINTEGER,\n" +
            "\t\"collecting_latitude\"\tTEXT,\n" +
            "\t\"collecting_longitude\"\tTEXT,\n" +
            "\t\"collecting_user_id\"\tINTEGER,\n" +
            "\t\"collecting_kind\"\tTEXT,\n" +
            "\t\"collecting_gpswox_id\"\tINTEGER,\n" +
            "\t\"collecting_locator_id\"\tTEXT,\n" +
            "\t\"collecting_sensors_data\"\tTEXT,\n" +
            "\t\"collecting_bale_done\"\tINTEGER,\n" +
            "\t\"collecting_recorded_at\"\tTEXT,\n" +
            "\t\"collecting_created_at\"\tTEXT,\n" +
            "\t\"collecting_updated_at\"\tTEXT,\n" +
            "\t\"collecting_bales_transport_id\"\tINTEGER,\n" +
            "\t\"collecting_sigpac_reference\"\tTEXT,\n" +
            "\t\"collecting_location\"\tTEXT,\n" +
            "\t\"storing_id\"\tINTEGER,\n" +
            "\t\"storing_latitude\"\tTEXT,\n" +
            "\t\"storing_longitude\"\tTEXT,\n" +
            "\t\"storing_user_id\"\tINTEGER,\n" +
            "\t\"storing_kind\"\tTEXT,\n" +
            "\t\"storing_gpswox_id\"\tINTEGER,\n" +
            "\t\"storing_locator_id\"\tTEXT,\n" +
            "\t\"storing_sensors_data\"\tTEXT,\n" +
            "\t\"storing_bale_done\"\tINTEGER,\n" +
            "\t\"storing_recorded_at\"\tTEXT,\n" +
            "\t\"storing_created_at\"\tTEXT,\n" +
            "\t\"storing_updated_at\"\tTEXT,\n" +
            "\t\"storing_bales_transport_id\"\tINTEGER,\n" +
            "\t\"storing_sigpac_reference\"\tTEXT,\n" +
            "\t\"storing_location\"\tTEXT\n" +
            ");";


    @Override
    void run(SQLiteDatabase db) {
        db.execSQL(PACAS_TABLE);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }
}
