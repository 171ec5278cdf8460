package com.zaldafen.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zaldafen.Util;
import com.zaldafen.domain.model.ANotification;
import com.zaldafen.domain.model.DejectionVehicle;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.parser.EnclosureListParser;
import com.zaldafen.storage.parser.FieldListParser;
import com.zaldafen.storage.parser.NotificationParser;
import com.zaldafen.storage.parser.WorkerParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseHelper {

    private SQLiteDatabase mDatabase;

    /**
     * Returns the newest row, by highest id, whose parsed enclosure has a non-empty
     * explotation_id. Rows that fail to parse or lack that id are passed over. Returns null when
     * none qualify. The cursor is closed on both exit paths.
     */
    public Enclosure getLastUserEnclosure(int userId) {
        String[] projection = {
                "content",
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        Cursor cc = mDatabase.query("enclosuresnew", projection, selection, selectionArgs, null, null, "id desc");
        while (cc.moveToNext()) {
            try {
                String content = cc.getString(cc.getColumnIndex("content"));
                Enclosure enc = new EnclosureListParser().parseOneEnclosure(content);
                // Only an enclosure tied to an explotation is returned; older rows are tried in
                // turn.
                if(enc.explotation_id != null && !enc.explotation_id.isEmpty()) {
                    cc.close();
                    return enc;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        cc.close();
        return null;
    }

    public boolean deleteUserEnclosures(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("enclosuresnew", selection, selectionArgs);
        return true;
    }

    public boolean deleteUserStocks(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("stocksnew", selection, selectionArgs);
        return true;
    }

    /**
     * Enclosures with a null payload are skipped. The first exception stops the rest of the list,
     * yet the method still returns true.
     */
    public boolean saveEnclosures (List<Enclosure> enclosures, int userId) {
        try {
            for (Enclosure enc : enclosures) {
                if (enc.payload == null) {
                    continue;
                } else {
                    saveEnclosure(enc, userId);
                }
            }
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving enclosures", e);
            e.printStackTrace();
        }
        return true;
    }
    public boolean saveCropsNew (List<CropsResponse.EnclosureState> enclosures, int userId) {
        try {
            for (CropsResponse.EnclosureState enc : enclosures) {
                saveCrop(enc, userId);
            }
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving enclosures", e);
            e.printStackTrace();
        }
        return true;
    }
    public boolean saveCropss (List<CropsResponse.EnclosureState> enclosures, int userId) {
        try {
            for (CropsResponse.EnclosureState enc : enclosures) {
                saveCrop(enc.toString(), userId);
            }
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving enclosures", e);
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Returns false only when the "enclosures" array is missing or malformed. Otherwise it returns
     * the result of the list overload, which is always true.
     */
    public boolean saveEnclosures (JSONObject data, int userId) {
        try {
            JSONArray array = data.getJSONArray("enclosures");
            List<Enclosure> enclosures = EnclosureListParser.parse(array);
            return saveEnclosures(enclosures, userId);
        } catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving enclosures", e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Upsert by id. The existence check parses the stored row through getEnclosure, so a row that
     * is present but unparseable may count as missing and lead to a duplicate insert.
     */
    public boolean saveEnclosure(Enclosure enclosure, int userId) {
        if(enclosureExists(enclosure.id)) {
            Log.e(" update11","yes");
            return updateEnclosure(enclosure,userId);
        } else {
            Log.e("update11","no");
            return insertEnclosure(enclosure, userId);
        }
    }
    /**
     * Upsert keyed by enclosureId. The whole object is stored as Gson JSON in "content".
     */
    public boolean saveCrop(CropsResponse.EnclosureState enclosure, int userId) {
        if(cropExists(String.valueOf(enclosure.enclosureId))) {
            return updateCrop(enclosure,userId);
        } else {
            return insertCrop(enclosure, userId);
        }
    }

    public boolean enclosureExists(String enclosureId) {
        return getEnclosure(enclosureId) != null;
    }

    public boolean cropExists(String enclosureId) {
        return getCrop(enclosureId) != null;
    }

    public void saveDejectionVehicle(DejectionVehicle vehicle) {
        ContentValues values = new ContentValues();
        values.put("id",vehicle.getId());
        values.put("brand",vehicle.getBrand());
        values.put("model",vehicle.getModel());
        values.put("registration_number",vehicle.getRegistration_number());
        values.put("locator_code",vehicle.getLocator_code());
        values.put("volume",vehicle.getVolume());
        values.put("weight",vehicle.getWeight());
        values.put("user_id",vehicle.getUser_id());
        values.put("created_at",vehicle.getCreated_at());
        values.put("updated_at",vehicle.getUpdated_at());
        values.put("locator_id",vehicle.getLocator_id());
        values.put("beacon_id",vehicle.getBeacon_id());

        mDatabase.insert("dejection_vehiclenew", null, values);

    }

    public boolean insertEnclosure(Enclosure enclosure, int userId) {
        try {
            Log.e("u id",userId+"");
            ContentValues values = new ContentValues();
            values.put("id", enclosure.id);
            // Throws when payload is null. The catch then returns false and no row is written.
            // saveEnclosures filters those out beforehand.
            values.put("content", enclosure.payload.toString());
            values.put("synced", true);
            values.put("user_id", userId);
            values.put("name", enclosure.name);
            values.put("reference", enclosure.reference);
            values.put("area_sigpac", enclosure.area_sigpac);
            values.put("area_worked", enclosure.area_worked);
            values.put("explotation_id", enclosure.explotation_id);
            values.put("path", enclosure.path);
            // Without a first point, latitude and longitude are left out of the row. On insert
            // they take the column defaults; on update they keep their old values.
            if (enclosure.firstPoint != null) {
                values.put("latitude", enclosure.firstPoint.latitude);
                values.put("longitude", enclosure.firstPoint.longitude);
            }
            mDatabase.insert("enclosuresnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error inserting enclosure", ex);
            ex.printStackTrace();
            return false;
        }
    }
    public boolean insertCrop(CropsResponse.EnclosureState enclosure, int userId) {
        try {
            Log.e("u id",userId+"");
            ContentValues values = new ContentValues();
            values.put("id", enclosure.enclosureId);
            values.put("content", new Gson().toJson(enclosure));
            values.put("synced", true);
            values.put("user_id", userId);

            mDatabase.insert("cropsnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error inserting enclosure", ex);
            ex.printStackTrace();
            return false;
        }
    }

    public boolean insertStock(FetchStocksResponse.NitrogenPerEnclosure enclosure, int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", enclosure.getEnclosureId());
            values.put("content", new Gson().toJson(enclosure));
            values.put("synced", true);
            values.put("user_id", userId);

            mDatabase.insert("stocksnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error inserting enclosure", ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Matches on id only. user_id is overwritten, so the row is reassigned to the given user.
     */
    public boolean updateEnclosure(Enclosure enclosure, int userId) {
        try {
            String selection = "id = ?";
            String[] selectionArgs = {String.valueOf(enclosure.id)};
            ContentValues values = new ContentValues();
            values.put("id", enclosure.id);
            values.put("content", enclosure.payload.toString());
            values.put("synced", true);
            values.put("user_id", userId);
            values.put("name", enclosure.name);
            values.put("reference", enclosure.reference);
            values.put("area_sigpac", enclosure.area_sigpac);
            values.put("area_worked", enclosure.area_worked);
            values.put("explotation_id", enclosure.explotation_id);
            values.put("path", enclosure.path);
            if (enclosure.firstPoint != null) {
                values.put("latitude", enclosure.firstPoint.latitude);
                values.put("longitude", enclosure.firstPoint.longitude);
            }
            mDatabase.update("enclosuresnew", values, selection, selectionArgs);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error updating enclosure", ex);
            ex.printStackTrace();
            return false;
        }
    }
    public boolean updateCrop(CropsResponse.EnclosureState enclosure, int userId) {
        try {
            String selection = "id = ?";
            String[] selectionArgs = {String.valueOf(enclosure.enclosureId)};
            ContentValues values = new ContentValues();
            values.put("id",  enclosure.enclosureId);
            values.put("content", new Gson().toJson(enclosure));
            values.put("synced", true);
            values.put("user_id", userId);

            mDatabase.update("cropsnew", values, selection, selectionArgs);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error updating enclosure", ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only if exactly one row was removed. Returns false when nothing matched.
     */
    public boolean deleteEnclosure(String enclosureId) {
        String selection = "id = ?";
        String[] selectionArgs = {enclosureId};
        return mDatabase.delete("enclosuresnew", selection, selectionArgs) == 1;
    }

    public boolean deleteStock(String enclosureId) {
        String selection = "id = ?";
        String[] selectionArgs = {enclosureId};
        return mDatabase.delete("stocksnew", selection, selectionArgs) == 1;
    }


    /**
     *
     * Temp enclosures
     *
     */

    public boolean saveTempEnclosures (List<Enclosure> enclosures, int userId) {
        for (Enclosure enc : enclosures) {
            if (enc.payload == null) {
                Log.w("APP/DATABASE", "Error saving enclosure: " + enc.id + " payload IS NULL");
            } else {
                insertTempEnclosure(enc.payload, userId);
            }
        }
        return true;
    }

    /**
     * Despite its name, this writes into enclosures_tempnew through insertTempEnclosure, the same
     * as saveTempEnclosures.
     */
    public boolean saveStocks (List<Enclosure> enclosures, int userId) {
        for (Enclosure enc : enclosures) {
            if (enc.payload == null) {
                Log.w("APP/DATABASE", "Error saving enclosure: " + enc.id + " payload IS NULL");
            } else {
                insertTempEnclosure(enc.payload, userId);
            }
        }
        return true;
    }

    public boolean deleteUserTempEnclosures(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("enclosures_tempnew", selection, selectionArgs);
        return true;
    }

    /**
     * getString throws when the payload has no "id". The method then returns false without
     * inserting anything.
     */
    public boolean insertTempEnclosure(JSONObject enclosure, int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", enclosure.getString("id"));
            values.put("content", enclosure.toString());
            values.put("user_id", userId);
            mDatabase.insert("enclosures_tempnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error saving temp enclosure", ex);
            return false;
        }
    }

    /**
     * Deletes from stocksnew, the main stocks table, not stocks_tempnew.
     */
    public boolean deleteUserTempStocks(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("stocksnew", selection, selectionArgs);
        return true;
    }

    public boolean insertTempStock(JSONObject enclosure, int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", enclosure.getString("id"));
            values.put("content", enclosure.toString());
            values.put("user_id", userId);
            mDatabase.insert("stocks_tempnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error saving temp enclosure", ex);
            return false;
        }
    }

    public boolean insertStock(JSONObject enclosure, int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", enclosure.getString("id"));
            values.put("content", enclosure.toString());
            values.put("user_id", userId);
            mDatabase.insert("stocksnew", null, values);
            return true;
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error saving temp enclosure", ex);
            return false;
        }
    }

    /**
     * Reads one page of staged enclosures from enclosures_tempnew. The query has no ORDER BY, so
     * pages follow SQLite's row order. Rows whose JSON fails to parse are logged and dropped, so a
     * page can hold fewer than limit items.
     */
    public List<Enclosure> getUserTempEnclosures(int userId, int limit, int offset) {
        String[] projection = {
                "content",
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        // SQLite reads "offset, limit" in this order. Example: offset 100, limit 50 gives "100,
        // 50", which is rows 101 to 150.
        String lim = "" + offset + ", " + limit;
        Cursor cc = mDatabase.query("enclosures_tempnew", projection, selection, selectionArgs, null, null, null, lim);
        List<Enclosure> result = new ArrayList<>();
        while (cc.moveToNext()) {
            try {
                String content = cc.getString(cc.getColumnIndex("content"));
                result.add(EnclosureListParser.parse(new JSONObject(content)));
            } catch (Exception ex) {
                Log.e("APP/DATABASE", "Error fetching temp enclosures", ex);
            }
        }
        cc.close();
        return result;
    }

    public List<Enclosure> getUserTempStocks(int userId, int limit, int offset) {
        String[] projection = {
                "content",
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        String lim = "" + offset + ", " + limit;
        Cursor cc = mDatabase.query("stocks_tempnew", projection, selection, selectionArgs, null, null, null, lim);
        List<Enclosure> result = new ArrayList<>();
        while (cc.moveToNext()) {
            try {
                String content = cc.getString(cc.getColumnIndex("content"));
                result.add(EnclosureListParser.parse(new JSONObject(content)));
            } catch (Exception ex) {
                Log.e("APP/DATABASE", "Error fetching temp enclosures", ex);
            }
        }
        cc.close();
        return result;
    }

    /**
     * Replaces the user's main enclosure rows with the staged temp rows. Rows with id <= 0 are
     * kept, so they survive the delete. Temp rows that fail to parse are skipped, not copied. The
     * temp table is emptied only after the copy loop, so a crash mid-copy leaves the staged rows
     * in place.
     */
    public void commitTempEnclosures(int userId) {
        String selection = "user_id = ? AND id > 0";
        String[] selectionArgs = { String.valueOf(userId) };
        mDatabase.delete("enclosuresnew", selection, selectionArgs);
        int offset = 0;
        // Copy temp enclosures into the main table in pages of 50
        while(true) {
            List<Enclosure> result = getUserTempEnclosures(userId, 50, offset);
            if(result == null || result.isEmpty()) {
                break;
            } else {
                for(Enclosure enc : result) {
                    insertEnclosure(enc, userId);
                }
                // The offset grows by exactly the page size. Example: pages read rows 0-49, then
                // 50-99, and the loop stops on the first empty page. The temp table is only read
                // here, so the offsets stay valid.
                offset += 50;
            }
        }
        deleteUserTempEnclosures(userId);
    }

    /**
     * Rolling back only drops the staged rows. The main table is untouched until
     * commitTempEnclosures runs.
     */
    public void rollbackTempEnclosures(int userId) {
        deleteTempEnclosures(userId);
    }

    public void deleteTempEnclosures(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(userId) };
        mDatabase.delete("enclosures_tempnew", selection, selectionArgs);
    }

    /**
     *
     * Fields CRUD
     *
     */

    public Field getField(String fieldId) {
        String selection = "id = ?" ;
        String[] selectionArgs = { fieldId };
        String[] projection = {
                "id",
                "content"
        };
        Cursor cc = mDatabase.query("fieldsnew", projection, selection, selectionArgs, null, null, null);
        Field fi = null;
        while (cc.moveToNext()) {
            try {
                FieldListParser fiParser = new FieldListParser();
                String content = cc.getString(cc.getColumnIndexOrThrow("content"));
                fi = fiParser.parseOneField(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cc.close();
        return fi;
    }

    public List<Field> getFieldList(int userId) {
        String[] projection = {
                "id",
                "name",
                "area",
                "subfield_count"
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        String sort = "name ASC";
        Cursor cc = mDatabase.query("fieldsnew", projection, selection, selectionArgs, null, null, sort);
        return queryFields(cc);
    }

    public List<Field> getFieldList(int userId, int limit, int offset) {
        String[] projection = {
                "id",
                "name",
                "area",
                "subfield_count"
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        String sort = "name ASC";
        String lim = offset + ", " + limit;
        Cursor cc = mDatabase.query("fieldsnew", projection, selection, selectionArgs, null, null, sort, lim);
        return queryFields(cc);
    }

    public List<Field> getFieldProjection(int userId) {
        String[] projection = {
                "id",
                "name",
                "content"
        };
        String selection = "user_id = ?" ;
        String[] selectionArgs = { String.valueOf(userId) };
        Cursor cc = mDatabase.query("fieldsnew", projection, selection, selectionArgs, null, null, null);
        return queryFields(cc);
    }

    /**
     * When the cursor has a "content" column, the full JSON is parsed and the plain columns are
     * ignored. Otherwise the name, area and subfield_count columns are read if present. Rows that
     * throw are dropped, and the cursor is always closed.
     */
    private List<Field> queryFields(Cursor cc) {
        List<Field> result = new ArrayList<>();
        while (cc.moveToNext()) {
            try {
                Field fi = new Field();
                fi.id = cc.getString(cc.getColumnIndex("id"));
                int columnIndex = cc.getColumnIndex("content");
                if(columnIndex != -1) {
                    String content = cc.getString(columnIndex);
                    // Replaces the object built above, so the id read from the column is discarded
                    // in favour of the id from the JSON.
                    fi = FieldListParser.parse(new JSONObject(content));
                } else {
                    if(cc.getColumnIndex("name") != -1)
                        fi.name = cc.getString(cc.getColumnIndex("name"));
                    if(cc.getColumnIndex("area") != -1)
                        fi.area = cc.getString(cc.getColumnIndex("area"));
                    if(cc.getColumnIndex("subfield_count") != -1)
                        fi.subfield_count = cc.getInt(cc.getColumnIndex("subfield_count"));
                }

                result.add(fi);
            } catch (Exception ex) {
                Log.e("APP/DATABASE", "Error fetching fields", ex);
            }
        }
        cc.close();
        return result;
    }

    public boolean deleteUserFields(int userId) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("fieldsnew", selection, selectionArgs);
        return true;
    }

    /**
     * Wipes all of the user's fields before inserting, so the list fully replaces what was stored.
     * Null payloads are skipped. An exception stops the loop part-way and leaves the table partly
     * filled, yet true is returned.
     */
    public boolean saveFields (List<Field> fields, int userId) {
        deleteUserFields(userId);
        try {
            for (Field enc : fields) {
                if (enc.payload == null) {
                    Log.w("APP/DATABASE", "Error saving field: " + enc.id + " payload IS NULL");
                    continue;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("id", enc.id);
                    values.put("content", enc.payload.toString());
                    values.put("name", enc.name);
                    values.put("area", enc.area);
                    // The sub-field count is stored as its own column so list views can show it
                    // without parsing "content". A null list is stored as 0.
                    if(enc.sub_fields != null)
                        values.put("subfield_count", enc.sub_fields.size());
                    else
                        values.put("subfield_count", 0);
                    values.put("synced", true);
                    values.put("user_id", userId);
                    mDatabase.insert("fieldsnew", null, values);
                }
            }
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving field", e);
        }
        return true;
    }

    public boolean saveFields (JSONObject data, int userId) {
        try {
            JSONArray array = data.getJSONArray("fields");
            List<Field> fields = FieldListParser.parse(array);
            return saveFields(fields, userId);
        } catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving fields", e);
            return false;
        }
    }

    public boolean saveField(Field field, int userId) {
        if(fieldExists(field.id)) {
            return updateField(field, userId);
        } else {
            return insertField(field, userId);
        }
    }

    public boolean fieldExists(String fieldId) {
        return getField(fieldId) != null;
    }

    public boolean insertField(Field field, int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", field.id);
            values.put("content", field.payload.toString());
            values.put("name", field.name);
            values.put("area", field.area);
            if(field.sub_fields != null)
                values.put("subfield_count", field.sub_fields.size());
            else
                values.put("subfield_count", 0);
            values.put("synced", true);
            values.put("user_id", userId);
            mDatabase.insert("fieldsnew", null, values);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean updateField(Field field, int userId) {
        try {
            String selection = "id = ?";
            String[] selectionArgs = {String.valueOf(field.id)};
            ContentValues values = new ContentValues();
            values.put("id", field.id);
            values.put("content", field.payload.toString());
            values.put("name", field.name);
            values.put("area", field.area);
            if(field.sub_fields != null)
                values.put("subfield_count", field.sub_fields.size());
            else
                values.put("subfield_count", 0);
            values.put("synced", true);
            values.put("user_id", userId);
            mDatabase.update("fieldsnew", values, selection, selectionArgs);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean deleteField(String fieldId) {
        String selection = "id = ?";
        String[] selectionArgs = {fieldId};
        return mDatabase.delete("fieldsnew", selection, selectionArgs) == 1;
    }


    /**
     * Clears every notification for every user first. A parse failure after that leaves the table
     * empty. The timestamp column is derived from created_at through Util.getTimestamp.
     */
    public void setNotifications(String jsonContent) throws JSONException {

        mDatabase.delete("notificationsnew",null,null);

        NotificationParser parser = new NotificationParser();
        ArrayList<ANotification> notifList = null;
        try {
            notifList = (ArrayList<ANotification>) parser.parse(jsonContent);

            for (int i = 0; i < notifList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("id", notifList.get(i).id);
                values.put("content", notifList.get(i).json);
                values.put("sender", notifList.get(i).sender);
                values.put("body", notifList.get(i).body);
                values.put("timestamp", Util.getTimestamp(notifList.get(i).created_at));
                values.put("synced", true);
                mDatabase.insert("notificationsnew", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The row is marked synced=false and carries no user_id, so getFieldList and other user_id
     * queries do not return it.
     */
    public void addField(Field field) throws JSONException {
        try {
            ContentValues values = new ContentValues();
            values.put("id", field.id);
            values.put("content", field.json);
            values.put("synced", false);
            mDatabase.insert("fieldsnew", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *
     * Workers
     *
     */
    public List<Worker> getUserWorkers(int userId) {
        String[] projection = {
                "content",
        };
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(userId)};
        Cursor cc = mDatabase.query("workersnew", projection, selection, selectionArgs, null, null, null);
        List<Worker> result = new ArrayList<>();
        try {
            if (cc.moveToNext()) {
                String content = cc.getString(cc.getColumnIndex("content"));
                result = WorkerParser.parse(new JSONObject(content).getJSONArray("workers"));
            }
        } catch (Exception ex) {
            Log.e("APP/DATABASE", "Error fetching workers", ex);
        }
        cc.close();
        return result;
    }

    private boolean deleteUserWorkers(int userId) {
        String selection = "user_id = ?" ;
        String[] selectionArgs = {String.valueOf(userId)};
        mDatabase.delete("workersnew", selection, selectionArgs );
        return true;
    }

}
