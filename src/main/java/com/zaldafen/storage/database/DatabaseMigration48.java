package com.zaldafen.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseMigration48 extends DatabaseMigration {

    private static final String ORIGIN_POINTS_ADD_REGISTER_NUMBER_COLUMN = "ALTER TABLE origin_pointsnew ADD COLUMN registration_number TEXT DEFAULT ''";

    @Override
    void run(SQLiteDatabase db) {
        db.execSQL(ORIGIN_POINTS_ADD_REGISTER_NUMBER_COLUMN);

        String[] params = {"id", "content"};
        Cursor cursor = db.query("origin_pointsnew", params, null, null, null, null, null);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            try {
                JSONObject object = new JSONObject(content);
                // This throws JSONException when content is not valid JSON or lacks the key. The
                // row is then skipped and keeps the column default ''. A numeric value such as 123
                // is coerced to "123".
                String registrationNumber = object.getString("registration_number");
                ContentValues values = new ContentValues();
                values.put("registration_number", registrationNumber);
                // The id is bound to the ? placeholder as a string argument rather than being
                // joined into the where text.
                db.update("origin_pointsnew", values, "id = ?", new String[] {Long.toString(id)});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
    }

    @Override
    void rollback(SQLiteDatabase db) {

    }
}
