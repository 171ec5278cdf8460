package com.zaldafen.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseMigration45 extends DatabaseMigration {

    /**
     * created_at and updated_at are TEXT, so timestamps are kept as strings. locator_id and
     * beacon_id are plain INTEGER columns with no FOREIGN KEY clause.
     */
    private static final String CREATE_DEJECTION_VEHICLE_TABLE = "CREATE TABLE `dejection_vehiclenew` (\n" +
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
            ");";
    /**
     * latitude, longitude, n, p and k are TEXT, so numbers written to them are stored as text and
     * compare as strings. For example, '10.2' sorts before '9.5' because '1' precedes '9'. radius,
     * width, height, depth, area, volume, daily_input and volume_filled are INTEGER.
     * livestock_farm_id points at livestock_farmsnew without a FOREIGN KEY clause.
     */
    private static final String CREATE_ENTITIES_TABLE = "CREATE TABLE `entitiesnew` (\n" +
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
            ");";
    /**
     * The holder_ and synced columns already exist here, so migrations 46 and 47 skip adding them.
     */
    private static final String CREATE_LIVESTOCK_FARMS_TABLE = "CREATE TABLE `livestock_farmsnew` (\n" +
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
            ");";
    @Override
    void run(SQLiteDatabase db) {
        // No statement refers to another table, so these three creates do not depend on their
        // order.
        db.execSQL(CREATE_DEJECTION_VEHICLE_TABLE);
        db.execSQL(CREATE_ENTITIES_TABLE);
        db.execSQL(CREATE_LIVESTOCK_FARMS_TABLE);
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }
}
