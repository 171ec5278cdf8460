package com.zaldafen.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.zaldafen.domain.model.APack;
import com.google.android.gms.maps.model.LatLng;

public class DataBaseHelper {

    private final Context context;

    /**
     * Wraps SQLiteOpenHelper. Being a non-static inner class lets runMigration reach the outer
     * context.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Constructor
         *
         * @param context to use to open or create the database
         */
        DatabaseHelper(Context context) {
            // The database file name and schema version. Raising 81 triggers onUpgrade on existing
            // installs. Because onUpgrade decides by newVersion only, the new value must also be
            // checked against the thresholds there.
            super(context, "ZaldafenDB", null, 81);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Logged at error level so it appears even with filtered logs. It carries no failure.
            Log.e("DB", "onCreate");
            createTables(db);
        }

        /**
         * Drops only the tables with the "new" suffix, and only those listed here. IF EXISTS makes
         * each drop a no-op when the table is missing, so the method can run on any schema state.
         */
        public void deleteTables(SQLiteDatabase db) {

            db.execSQL("DROP TABLE IF EXISTS packsnew");
            db.execSQL("DROP TABLE IF EXISTS plaguesnew");
            db.execSQL("DROP TABLE IF EXISTS chemicalsnew");
            db.execSQL("DROP TABLE IF EXISTS productsnew");
            db.execSQL("DROP TABLE IF EXISTS seedsnew");
            db.execSQL("DROP TABLE IF EXISTS fertilizersnew");
            db.execSQL("DROP TABLE IF EXISTS fieldsnew");
            db.execSQL("DROP TABLE IF EXISTS enclosuresnew");
            db.execSQL("DROP TABLE IF EXISTS stocksnew");
            db.execSQL("DROP TABLE IF EXISTS stockstempnew");
            db.execSQL("DROP TABLE IF EXISTS channelsnew");
            db.execSQL("DROP TABLE IF EXISTS notificationsnew");
            db.execSQL("DROP TABLE IF EXISTS workersnew");
            db.execSQL("DROP TABLE IF EXISTS machinesnew");
            db.execSQL("DROP TABLE IF EXISTS activitiesnew");
            db.execSQL("DROP TABLE IF EXISTS authorizedusesnew");
            db.execSQL("DROP TABLE IF EXISTS notesnew");
            db.execSQL("DROP TABLE IF EXISTS cropsnew");
            db.execSQL("DROP TABLE IF EXISTS balesstoragesnew");
            db.execSQL("DROP TABLE IF EXISTS balestransportsnew");
            db.execSQL("DROP TABLE IF EXISTS usersnew");
            db.execSQL("DROP TABLE IF EXISTS activity_typesnew");
            db.execSQL("DROP TABLE IF EXISTS explotationsnew");
            db.execSQL("DROP TABLE IF EXISTS applicatorsnew");
            db.execSQL("DROP TABLE IF EXISTS breedersnew");
            db.execSQL("DROP TABLE IF EXISTS origin_pointsnew");
            db.execSQL("DROP TABLE IF EXISTS destination_pointsnew");
            db.execSQL("DROP TABLE IF EXISTS activities_tempnew");
            db.execSQL("DROP TABLE IF EXISTS enclosures_tempnew");
            db.execSQL("DROP TABLE IF EXISTS stocks_tempnew");
            db.execSQL("DROP TABLE IF EXISTS fields_tempnew");

        }

        /**
         * Drops the tables without the suffix. These names are not created by createTables, so on
         * a database built by createTables every drop here is a no-op.
         */
        public void deleteOldTables(SQLiteDatabase db) {

            db.execSQL("DROP TABLE IF EXISTS packs");
            db.execSQL("DROP TABLE IF EXISTS plagues");
            db.execSQL("DROP TABLE IF EXISTS chemicals");
            db.execSQL("DROP TABLE IF EXISTS products");
            db.execSQL("DROP TABLE IF EXISTS seeds");
            db.execSQL("DROP TABLE IF EXISTS fertilizers");
            db.execSQL("DROP TABLE IF EXISTS fields");
            db.execSQL("DROP TABLE IF EXISTS enclosures");
            db.execSQL("DROP TABLE IF EXISTS stocks");
            db.execSQL("DROP TABLE IF EXISTS stockstemp");
            db.execSQL("DROP TABLE IF EXISTS channels");
            db.execSQL("DROP TABLE IF EXISTS notifications");
            db.execSQL("DROP TABLE IF EXISTS workers");
            db.execSQL("DROP TABLE IF EXISTS machines");
            db.execSQL("DROP TABLE IF EXISTS activities");
            db.execSQL("DROP TABLE IF EXISTS notes");
            db.execSQL("DROP TABLE IF EXISTS users");
            db.execSQL("DROP TABLE IF EXISTS activity_types");
            db.execSQL("DROP TABLE IF EXISTS explotations");
            db.execSQL("DROP TABLE IF EXISTS applicators");
            db.execSQL("DROP TABLE IF EXISTS breeders");
            db.execSQL("DROP TABLE IF EXISTS origin_points");
            db.execSQL("DROP TABLE IF EXISTS destination_points");
            db.execSQL("DROP TABLE IF EXISTS activities_temp");
            db.execSQL("DROP TABLE IF EXISTS enclosures_temp");
            db.execSQL("DROP TABLE IF EXISTS stocks_temp");
            db.execSQL("DROP TABLE IF EXISTS fields_temp");
        }

        /**
         * All CREATE statements share one try block. If one fails, for example because the table
         * already exists, the tables after it are not created, and the error is only logged. Keep
         * the order in mind when adding tables, and note that onCreate cannot tell a partial
         * schema from a full one.
         */
        public void createTables(SQLiteDatabase db) {
            try {
                // Only this table and balesnew, balestransportsnew and pacasnew use AUTOINCREMENT.
                // The rest take their ids from the caller, so inserting with a duplicate id fails
                // on the primary key instead of being assigned a new one.
                db.execSQL("CREATE TABLE packsnew (id integer primary key autoincrement, latitude double not null, longitude double not null, packname string, status integer, synced boolean);");
                // bale_id is UNIQUE, so inserting a second row for the same bale fails unless the
                // caller uses replace or conflict handling. balesnew does not appear in
                // deleteTables, so it survives a call to that method.
                db.execSQL("CREATE TABLE balesnew (id INTEGER PRIMARY KEY AUTOINCREMENT, bale_id INTEGER UNIQUE, user_id INTEGER, packed BOOLEAN, collected BOOLEAN, stored BOOLEAN, transport_id INTEGER, sigpac STRING, packing_latitude STRING, packing_longitude STRING, packing_recorded_at STRING, packing_recorded_timestamp INTEGER, packing_locator_id STRING, collecting_latitude STRING, collecting_longitude STRING, collecting_recorded_at STRING, collecting_recorded_timestamp INTEGER, collecting_locator_id STRING);");
                db.execSQL("CREATE TABLE plaguesnew ( " +
                        "id INTEGER NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE chemicalsnew ( " +
                        "id INTEGER NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE enclosuresnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "name TEXT NOT NULL DEFAULT '', " +
                        "reference TEXT NOT NULL DEFAULT '', " +
                        "explotation_id INTEGER, " +
                        "area_sigpac REAL, " +
                        "area_worked REAL, " +
                        "path TEXT, " +
                        "latitude double, longitude double, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");

                db.execSQL("CREATE TABLE stocksnew " +
                        "(" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE stockstempnew " +
                        "(" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE fieldsnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "name TEXT NOT NULL DEFAULT '', " +
                        "area REAL, " +
                        "path TEXT, " +
                        "latitude REAL, longitude REAL, " +
                        "subfield_count INTEGER, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");

                // Workers and machines use TEXT ids, not INTEGER, so lookups by id must bind
                // strings to match.
                db.execSQL("CREATE TABLE workersnew (" +
                        "id TEXT NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE machinesnew (" +
                        "id TEXT NOT NULL," +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // timestamp is NOT NULL with no default, so every insert must supply it. The same
                // holds for authorizedusesnew and notificationsnew.
                db.execSQL("CREATE TABLE activitiesnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "activity_type_id INTEGER, " +
                        "task_id INTEGER, " +
                        "is_task BOOLEAN, " +
                        "synced boolean, " +
                        "timestamp INTEGER NOT NULL, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE authorizedusesnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "crop TEXT, " +
                        "plague_id TEXT, " +
                        "chemical_id TEXT, " +
                        "synced boolean, " +
                        "timestamp INTEGER NOT NULL, " +
                        "PRIMARY KEY (id) " +
                        ");");

                db.execSQL("CREATE TABLE fertilizersnew ( " +
                        "id INTEGER NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE productsnew ( " +
                        "id INTEGER NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE seedsnew ( " +
                        "id INTEGER NOT NULL, " +
                        "name TEXT NOT NULL, " +
                        "translated_name TEXT, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");

                db.execSQL("CREATE TABLE channelsnew ( " +
                        "id INTEGER NOT NULL, " +
                        "content TEXT NOT NULL, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE notificationsnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "sender TEXT NOT NULL, " +
                        "body TEXT NOT NULL, " +
                        "timestamp INTEGER NOT NULL, " +
                        "synced boolean, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE notesnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE cropsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "enclosure_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE balesstoragesnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE balestransportsnew " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT, bale_id INTEGER UNIQUE, user_id INTEGER, balesCount INTEGER, duration STRING, machineName STRING, machineId STRING, startedAt STRING, locatorId STRING);");
                db.execSQL("CREATE TABLE usersnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // This table has no primary key, so repeated inserts of the same id keep adding
                // duplicate rows.
                db.execSQL("CREATE TABLE activity_typesnew ( " +
                        "id INTEGER, " +
                        "name TEXT NOT NULL, " +
                        "custom_name TEXT, " +
                        "user_id INTEGER " +
                        ");");
                db.execSQL("CREATE TABLE explotationsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE applicatorsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE breedersnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // finalized defaults to 0 and last_id and entity_id default to NULL, so inserts
                // may leave these out.
                db.execSQL("CREATE TABLE origin_pointsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "has_destinations INTEGER, " +
                        "has_errors INTEGER, " +
                        "kind TEXT, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "finalized INTEGER DEFAULT 0, " +
                        "last_id INTEGER DEFAULT NULL, " +
                        "registration_number TEXT, " +
                        "entity_id INTEGER DEFAULT NULL, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE destination_pointsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "origin_point_id INTEGER, " +
                        "has_errors INTEGER, " +
                        "kind TEXT, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "entity_id INTEGER DEFAULT NULL, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE dejections_trailsnew ( " +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "origin_point_id INTEGER, " +
                        "user_id INTEGER, " +
                        "synced BOOLEAN, " +
                        "PRIMARY KEY (id) " +
                        ");");

                db.execSQL("CREATE TABLE activities_tempnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE enclosures_tempnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "PRIMARY KEY (id) " +
                        ");");
                db.execSQL("CREATE TABLE fields_tempnew (" +
                        "id INTEGER, " +
                        "content TEXT NOT NULL, " +
                        "user_id INTEGER, " +
                        "PRIMARY KEY (id) " +
                        ");");
                // dejection_vehiclenew, entitiesnew, livestock_farmsnew, pacasnew and
                // dejections_trailsnew are created here but not dropped in deleteTables.
                db.execSQL("CREATE TABLE `dejection_vehiclenew` (\n" +
                        "\t`id`\tINTEGER,\n" +
                        "\t`brand`\tTEXT,\n" +
                        "\t`model`\tTEXT,\n" +
                        "\t`registration_number`\tTEXT,\n" +
                        "\t`locator_code`\tTEXT,\n" +
                        "\t`volume`\tINTEGER,\n" +
                        "\t`weight`\tINTEGER,\n" +
                        "\t`user_id`\tINTEGER,\n" +
                        "\t`created_at`\tTEXT,\n" +
                        "\t`updated_at`\tTEXT,\n" +
                        "\t`locator_id`\tINTEGER,\n" +
                        "\t`beacon_id`\tINTEGER,\n" +
                        "\tPRIMARY KEY(`id`)\n" +
                        ");");
                db.execSQL("CREATE TABLE `entitiesnew` (\n" +
                        "\t`id`\tINTEGER,\n" +
                        "\t`name`\tTEXT,\n" +
                        "\t`kind`\tTEXT,\n" +
                        "\t`code`\tTEXT,\n" +
                        "\t`product`\tTEXT,\n" +
                        "\t`n`\tTEXT,\n" +
                        "\t`p`\tTEXT,\n" +
                        "\t`k`\tTEXT,\n" +
                        "\t`notes`\tTEXT,\n" +
                        "\t`latitude`\tTEXT,\n" +
                        "\t`longitude`\tTEXT,\n" +
                        "\t`radius`\tINTEGER,\n" +
                        "\t`width`\tINTEGER,\n" +
                        "\t`height`\tINTEGER,\n" +
                        "\t`depth`\tINTEGER,\n" +
                        "\t`area`\tINTEGER,\n" +
                        "\t`volume`\tINTEGER,\n" +
                        "\t`daily_input`\tINTEGER,\n" +
                        "\t`user_id`\tINTEGER,\n" +
                        "\t`created_at`\tTEXT,\n" +
                        "\t`path`\tTEXT,\n" +
                        "\t`updated_at`\tTEXT,\n" +
                        "\t`volume_filled`\tINTEGER,\n" +
                        "\t`livestock_farm_id`\tINTEGER,\n" +
                        "\t`synced`\tBOOLEAN,\n" +
                        "\tPRIMARY KEY(`id`)\n" +
                        ");");
                db.execSQL("CREATE TABLE `livestock_farmsnew` (\n" +
                        "\t`id`\tINTEGER,\n" +
                        "\t`name`\tTEXT,\n" +
                        "\t`town_id`\tINTEGER,\n" +
                        "\t`sigpac_code`\tTEXT,\n" +
                        "\t`latitude`\tTEXT,\n" +
                        "\t`longitude`\tTEXT,\n" +
                        "\t`code`\tTEXT,\n" +
                        "\t`capacity`\tINTEGER,\n" +
                        "\t`created_at`\tTEXT,\n" +
                        "\t`updated_at`\tTEXT,\n" +
                        "\t`holder_id`\tINTEGER,\n" +
                        "\t`coordinates`\tTEXT,\n" +
                        "\t`user_id`\tINTEGER,\n" +
                        "\t`kind`\tTEXT,\n" +
                        "\t`rega_code`\tTEXT,\n" +
                        "\t`gps_code`\tTEXT,\n" +
                        "\t`holder_name`\tTEXT,\n" +
                        "\t`holder_cif`\tTEXT,\n" +
                        "\t`holder_address`\tTEXT,\n" +
                        "\t`holder_town_id`\tINTEGER,\n" +
                        "\t`holder_zip_code`\tTEXT,\n" +
                        "\t`holder_email`\tTEXT,\n" +
                        "\t`holder_phone_number`\tTEXT,\n" +
                        "\t`holder_created_at`\tTEXT,\n" +
                        "\t`holder_updated_at`\tTEXT,\n" +
                        "\t`synced`\tBOOLEAN,\n" +
                        "\tPRIMARY KEY(`id`)\n" +
                        ");");
                // This table is quoted with double quotes and the previous ones with backticks.
                // SQLite treats both as identifier quotes, so the names stay plain.
                db.execSQL("CREATE TABLE \"pacasnew\" (\n" +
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
                        ");");
            } catch (SQLException sqlException) {
                Log.e("APP/DATABASE", "Error creating tables: " + sqlException.getLocalizedMessage());
                sqlException.printStackTrace();
            }
        }

        /**
         * Inserts two fixed sample packs with synced = 0. status is taken from APack's default,
         * since it is never set here.
         */
        private void loadData(SQLiteDatabase db) {
            APack pack = new APack();
            pack.name = "primero";
            // Coordinates are given in degrees as latitude then longitude, matching the order the
            // LatLng constructor expects.
            pack.position = new LatLng(41.570289, 2.269201);
            pack.synced = 0;
            ContentValues values = new ContentValues();
            values.put("packname", pack.name);
            values.put("synced", Integer.valueOf(pack.synced));
            values.put("status", Integer.valueOf(pack.status));
            values.put("latitude", Double.valueOf(pack.position.latitude));
            values.put("longitude", Double.valueOf(pack.position.longitude));
            // insert returns -1 on failure instead of throwing, and that result is ignored here.
            db.insert("packsnew", null, values);
            APack pack1 = new APack();
            pack1.name = "seg";
            pack1.position = new LatLng(41.550123, 2.226629);
            pack1.synced = 0;
            ContentValues values1 = new ContentValues();
            values1.put("packname", pack1.name);
            values1.put("synced", Integer.valueOf(pack1.synced));
            values1.put("status", Integer.valueOf(pack1.status));
            values1.put("latitude", Double.valueOf(pack1.position.latitude));
            values1.put("longitude", Double.valueOf(pack1.position.longitude));
            db.insert("packsnew", null, values1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the target version picks a migration; oldVersion is never read. Each branch
            // catches and prints its exception, so one failed migration does not stop the ones
            // after it, and the upgrade still counts as done.
            if (newVersion == 70) {
                try {
                    runMigration(db, 70);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (newVersion < 70) {
                try {
                    runMigration(db, 69);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With the helper at version 81, the branches for 71, 72 and 73 all run, in that
            // order. The branches for 69 and 70 never run at that version.
            if (newVersion > 70) {
                try {
                    runMigration(db, 71);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (newVersion > 71) {
                try {
                    runMigration(db, 72);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The gap is intentional in the code: target versions 72 to 77 get migration 72 but
            // not 73. Migration numbers do not match database version numbers, so adding a version
            // needs a new threshold here, not a new class name alone.
            if (newVersion > 77) {
                try {
                    runMigration(db, 73);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Migration classes are looked up by name: DatabaseMigration<version> in this package
        private void runMigration(SQLiteDatabase db, int version) throws Exception {
            try {
                String className = "DatabaseMigration" + version;
                Class<?> clazz = Class.forName("com.zaldafen.storage.database." + className);
                // Class.newInstance needs a public no-argument constructor. The cast fails with
                // ClassCastException if the class does not extend or implement DatabaseMigration.
                DatabaseMigration migration = (DatabaseMigration) clazz.newInstance();

                // The context is set before run, so a migration can use it during run. It is the
                // outer class's context, reached through the inner class's implicit outer
                // reference.
                migration.setContext(DataBaseHelper.this.context);

                migration.run(db);
            } catch (ClassNotFoundException ex) {
                Log.e("APP/DATABASE", "Error running migration", ex);
                throw ex;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error running migration", e);
                throw e;
            }
        }
    }
}
