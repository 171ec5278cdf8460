package com.zaldafen.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zaldafen.Util;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.Chemical;
import com.zaldafen.domain.model.Fertilizer;
import com.zaldafen.domain.model.Plague;
import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.model.Seed;
import com.zaldafen.storage.api.AuthorizedUsesResponse;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.parser.ActivityDetailParser;
import com.zaldafen.storage.parser.ChannelParser;
import com.zaldafen.storage.parser.ChemicalParser;
import com.zaldafen.storage.parser.FertilizerParser;
import com.zaldafen.storage.parser.PlagueParser;
import com.zaldafen.storage.parser.ProductParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the app's local SQLite tables. Most rows keep the full server JSON in a
 * "content" column, with a few fields copied out into their own columns so they can be filtered
 * without parsing. The reference tables (channels, plagues, chemicals) hold one row, and products
 * and fertilizers hold one row per user.
 */
public class DataBaseHelper {
    private SQLiteDatabase mDatabase;

    /**
     * Deleting any row with the same id first makes this insert act as a replace. Without it,
     * saving the same id twice would leave a duplicate row or fail on a key conflict.
     */
    public boolean insertAuthrizedUses(AuthorizedUsesResponse.AuthorizedUse authorizedUse, int userId, boolean synced) {
        try {
            //delete authorized use with equal id
            String[] whereArgs = {String.valueOf(authorizedUse.id)};
            mDatabase.delete("authorizedusesnew", "id = ?", whereArgs);

            ContentValues cv = new ContentValues();
            cv.put("id", authorizedUse.id);
            cv.put("content", new Gson().toJson(authorizedUse));
            cv.put("synced", synced);
            cv.put("user_id", userId);
            cv.put("crop", authorizedUse.crop);
            // The plague and chemical columns are filled only for positive ids. For a null, zero
            // or negative id the column is left out, and the row gets the table default.
            if(authorizedUse.plagueId != null && authorizedUse.plagueId > 0) {
                cv.put("plague_id", String.valueOf(authorizedUse.plagueId));
            }
            if(authorizedUse.chemicalId > 0) {
                cv.put("chemical_id", String.valueOf(authorizedUse.chemicalId));
            }
            // The timestamp column comes from updatedAt. For activities it comes from start_date.
            cv.put("timestamp", Util.getTimestamp(authorizedUse.updatedAt));


            mDatabase.insert("authorizedusesnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity "+authorizedUse.id, e);
            return false;
        }
    }

    /**
     * This is a plain insert with no delete first, so saving a plan whose id is already stored
     * hits the table's key rules. Use updateStock for existing plans.
     */
    public boolean insertStock(FetchStocksResponse.Plan plan, int userId, boolean synced) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", plan.getId());
            cv.put("content", new Gson().toJson(plan));
            cv.put("synced", synced);
            cv.put("user_id", userId);


            mDatabase.insert("stocksnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity "+plan.getId(), e);
            return false;
        }
    }


    public boolean insertActivity(JSONObject object, int userId, boolean synced) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", object.getString("id"));
            cv.put("content", object.toString());
            cv.put("synced", synced);
            cv.put("user_id", userId);
            cv.put("activity_type_id", object.getInt("activity_type_id"));
            // When there is no task_id, an empty string is stored rather than null.
            if(object.has("task_id")) {
                cv.put("task_id", object.getInt("task_id"));
            }else {
                cv.put("task_id", "");
            }
            if(object.has("is_task")) {
                cv.put("is_task", object.getBoolean("is_task"));
            }else {
                // A missing is_task is stored as "0", which matches a false flag.
                cv.put("is_task", "0");
            }

            // start_date is required. getString throws when the key is missing, and the whole
            // insert is then skipped and reported as false.
            cv.put("timestamp", Util.getTimestamp(object.getString("start_date")));


            mDatabase.insert("activitiesnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity", e);
            return false;
        }
    }
    /**
     * This fills the activity columns (activity_type_id, task_id, is_task, start_date) of the
     * authorized uses table. It needs id, activity_type_id and start_date to be present, or it
     * returns false.
     */
    public boolean insertAuthrizedUses(JSONObject object, int userId, boolean synced) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", object.getString("id"));
            cv.put("content", object.toString());
            cv.put("synced", synced);
            cv.put("user_id", userId);
            cv.put("activity_type_id", object.getInt("activity_type_id"));
            if(object.has("task_id")) {
                cv.put("task_id", object.getInt("task_id"));
            }else {
                cv.put("task_id", "");
            }
            if(object.has("is_task")) {
                cv.put("is_task", object.getBoolean("is_task"));
            }else {
                cv.put("is_task", "0");
            }

            cv.put("timestamp", Util.getTimestamp(object.getString("start_date")));


            mDatabase.insert("authorizedusesnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity", e);
            return false;
        }
    }

    /**
     * Rewrites every indexed column from the activity. It returns true even when no row matches
     * the id.
     */
    public boolean updateActivity(AActivity activity, int userId, boolean synced) {
        try {
            String id = String.valueOf(activity.id);
            String[] whereArgs = { id } ;
            ContentValues cv = new ContentValues();
            cv.put("content", activity.payload.toString());
            cv.put("synced", synced);
            cv.put("user_id", userId);
            cv.put("activity_type_id", activity.activity_type_id);
            cv.put("task_id", activity.task_id);
            cv.put("is_task", activity.is_task);
            cv.put("timestamp", Util.getTimestamp(activity.start_date));


            mDatabase.update("activitiesnew", cv, "id = ?", whereArgs);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateAuthrizedUses(AuthorizedUsesResponse.AuthorizedUse authorizedUse, int userId, boolean synced) {
        try {
            String id = String.valueOf(authorizedUse.id);
            String[] whereArgs = { id } ;
            ContentValues cv = new ContentValues();
            cv.put("content", new Gson().toJson(authorizedUse));
            cv.put("synced", synced);
            cv.put("user_id", userId);
            cv.put("crop", authorizedUse.crop);
            // Here, leaving the column out of the update keeps whatever value the row already has,
            // rather than clearing it.
            if(authorizedUse.plagueId != null && authorizedUse.plagueId > 0) {
                cv.put("plague_id", String.valueOf(authorizedUse.plagueId));
            }
            if(authorizedUse.chemicalId > 0) {
                cv.put("chemical_id", String.valueOf(authorizedUse.chemicalId));
            }
            cv.put("timestamp", Util.getTimestamp(authorizedUse.updatedAt));


            mDatabase.update("authorizedusesnew", cv, "id = ?", whereArgs);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateStock(FetchStocksResponse.Plan plan, int userId, boolean synced) {
        Log.e("stock update ", "yes");
        try {
            String id = String.valueOf(plan.getId());
            String[] whereArgs = { id } ;
            ContentValues cv = new ContentValues();
            cv.put("content", new Gson().toJson(plan));
            cv.put("synced", synced);
            cv.put("user_id", userId);


            mDatabase.update("stocksnew", cv, "id = ?", whereArgs);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the columns whose keys are present in the JSON are overwritten. A missing
     * activity_type_id, task_id or is_task leaves the stored value unchanged. id and start_date
     * must be present.
     */
    public boolean updateActivity(JSONObject object, int userId, boolean synced) {
        try {
            String id = String.valueOf(object.getString("id"));
            String[] whereArgs = { id } ;
            ContentValues cv = new ContentValues();
            cv.put("content", object.toString());
            cv.put("synced", synced);
            cv.put("user_id", userId);
            if(object.has("activity_type_id")) {
                cv.put("activity_type_id", object.getString("activity_type_id"));
            }
            if(object.has("task_id")) {
                cv.put("task_id", object.getString("task_id"));
            }
            if(object.has("is_task")) {
                cv.put("is_task", object.getBoolean("is_task"));
            }
            cv.put("timestamp", Util.getTimestamp(object.getString("start_date")));


            mDatabase.update("activitiesnew", cv, "id = ?", whereArgs);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same partial-update rule as updateActivity(JSONObject, ...), applied to the
     * authorized uses table.
     */
    public boolean updateAuthrizedUses(JSONObject object, int userId, boolean synced) {
        try {
            String id = String.valueOf(object.getString("id"));
            String[] whereArgs = { id } ;
            ContentValues cv = new ContentValues();
            cv.put("content", object.toString());
            cv.put("synced", synced);
            cv.put("user_id", userId);
            if(object.has("activity_type_id")) {
                cv.put("activity_type_id", object.getString("activity_type_id"));
            }
            if(object.has("task_id")) {
                cv.put("task_id", object.getString("task_id"));
            }
            if(object.has("is_task")) {
                cv.put("is_task", object.getBoolean("is_task"));
            }
            cv.put("timestamp", Util.getTimestamp(object.getString("start_date")));


            mDatabase.update("authorizedusesnew", cv, "id = ?", whereArgs);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Activities without a payload are logged and skipped. A failed insert does not stop the rest,
     * and the method always returns true.
     */
    public boolean saveTempActivities(List<AActivity> activities, int userId) {
        for(AActivity activity : activities) {
            if(activity.payload == null) {
                Log.w("APP/DATABASE", "Error saving activity: "+activity.id+" payload IS NULL");
                continue;
            }
            insertTempActivity(activity.payload, userId);
        }
        return true;
    }


    /**
     * Removes all of the user's staged activities. It does the same as deleteTempActivities.
     */
    public boolean deleteUserTempActivities(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        mDatabase.delete("activities_tempnew", "user_id = ?", whereArgs);
        return true;
    }

    public boolean insertTempActivity(JSONObject json, int userId) {
        try{
            ContentValues cv = new ContentValues();
            cv.put("id", json.getString("id"));
            cv.put("content", json.toString());
            cv.put("user_id", userId);


            mDatabase.insert("activities_tempnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving temp activity", e);
            return false;
        }
    }

    /**
     * Returns up to max staged activities for the user, starting at row from. Rows whose content
     * fails to parse are logged and skipped, so the list can be shorter than max even when more
     * rows exist.
     */
    public List<AActivity> getUserTempActivities(int userId, int max, int from) {
        String dbColumns[] = { "content" };
        String dbCondition = "user_id = ?";
        String[] dbArgs = { String.valueOf(userId)} ;
        String dbOrderBy = null;
        // SQLite limit clause: "offset, count"
        String limit = from+", "+max;


        Cursor c = mDatabase.query("activities_tempnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy, limit);
        List<AActivity> activities = new ArrayList<>();
        ActivityDetailParser activityParser = new ActivityDetailParser();
        while (c.moveToNext()) {
            try {
                String content = c.getString(c.getColumnIndex("content"));
                AActivity activity = activityParser.simpleParse(content);
                activities.add(activity);
            }catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activities", e);
            }
        }
        c.close();
        return activities;
    }



    /**
     * Replaces the user's activities with the staged copies in activities_tempnew. Only rows with
     * positive ids are deleted first, so rows with zero or negative ids are kept. Rows that fail
     * to parse are dropped. The staging rows are cleared at the end.
     */
    public void commitTempActivities(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        // This delete must run before the copy loop below. Otherwise staged rows whose id already
        // exists would sit next to the old rows.
        mDatabase.delete("activitiesnew", "user_id = ? AND id > 0", whereArgs);

        // The staging table is read 10 rows at a time. The offset moves by a full page even when
        // some rows in that page failed to parse, so no row is read twice. For example, 25 staged
        // rows are read at offsets 0, 10 and 20, and the read at offset 30 comes back empty and
        // stops the loop.
        int pos = 0;
        int paginateBy = 10;
        while (true) {
            List<AActivity> activities = getUserTempActivities(userId, paginateBy, pos);
            // The loop ends only on an empty page. A page that is short because rows failed to
            // parse does not end it early.
            if(activities == null || activities.isEmpty()) break;
            pos += paginateBy;
            for(AActivity activity : activities) {

                // Every copied activity is stored with synced set to true.
                insertActivity(activity, userId, true);
            }
        }
        // The staging rows are cleared only after the copy is done. If the copy is cut short, they
        // are still there for a later commit or rollback.
        deleteTempActivities(userId);
    }

    /**
     * This clears the user's positive-id authorized uses. It then copies the staged activities and
     * clears staging, in the same order as commitTempActivities.
     */
    public void commitTempAuthrizedUses(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        mDatabase.delete("authorizedusesnew", "user_id = ? AND id > 0", whereArgs);

        int pos = 0;
        int paginateBy = 10;
        while (true) {
            List<AActivity> activities = getUserTempActivities(userId, paginateBy, pos);
            if(activities == null || activities.isEmpty()) break;
            pos += paginateBy;
            for(AActivity activity : activities) {

                insertActivity(activity, userId, true);
            }
        }
        deleteTempActivities(userId);
    }

    /**
     * Throws away the staged rows for this user and leaves the committed activities as they are.
     */
    public void rollbackTempActivities(int userId) {
        deleteTempActivities(userId);
    }

    public void deleteTempActivities(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        mDatabase.delete("activities_tempnew", "user_id = ?", whereArgs);
    }






    /**
     * The channel list is the first row of channelsnew. Returns null when the table is empty or
     * parsing fails. The plague and chemical getters return an empty list in those cases instead.
     */
    public String[] getChannels() {
        String dbColumns[] = { "content" };
        String dbCondition = null;
        String[] dbArgs = null ;
        String dbOrderBy = null;


        Cursor c = mDatabase.query("channelsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        String[] channels = null;
        if (c.moveToNext()) {
            try {
                ChannelParser channelParser = new ChannelParser();
                String channelsJson = c.getString(c.getColumnIndexOrThrow("content"));
                channels = (String[]) channelParser.parse(channelsJson);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        return channels;
    }

    public long setChannels(String channelsJson) {
        // The table is emptied before the insert, so it always holds one row, with id 1. The
        // getters only read the first row.
        mDatabase.delete("channelsnew", null, null);
        ContentValues cv = new ContentValues();
        cv.put("id", 1);
        cv.put("content", channelsJson);
        cv.put("synced", true);


        long id = 0;
        try {
            // Returns the new rowid, or -1 if SQLite rejects the insert. It also returns 0 when
            // the insert throws.
            id = mDatabase.insert("channelsnew", null, cv);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    public List<Plague> getPlagues() {
        String dbColumns[] = { "content" };
        String dbCondition = null;
        String[] dbArgs = null ;
        String dbOrderBy = null;


        Cursor c = mDatabase.query("plaguesnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        List<Plague> plagues = new ArrayList<>();
        if (c.moveToNext()) {
            try {
                PlagueParser plagueParser = new PlagueParser();
                String plaguesJosn = c.getString(c.getColumnIndexOrThrow("content"));
                plagues = (ArrayList<Plague>) plagueParser.parse(plaguesJosn);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        return plagues;
    }

    /**
     * Uses the same single-row replace pattern as setChannels.
     */
    public long setPlagues(String json) {
        mDatabase.delete("plaguesnew", null, null);
        ContentValues cv = new ContentValues();
        cv.put("id", 1);
        cv.put("content", json);
        cv.put("synced", true);


        long id = 0;
        try {
            id = mDatabase.insert("plaguesnew", null, cv);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public List<Chemical> getChemicals() {
        String dbColumns[] = { "content" };
        String dbCondition = null;
        String[] dbArgs = null ;
        String dbOrderBy = null;


        Cursor c = mDatabase.query("chemicalsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        List<Chemical> chemicals = new ArrayList<>();
        if (c.moveToNext()) {
            try {
                ChemicalParser chemicalParser = new ChemicalParser();
                String chemicalsJson = c.getString(c.getColumnIndexOrThrow("content"));
                chemicals = (ArrayList<Chemical>) chemicalParser.parse(chemicalsJson);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        return chemicals;
    }

    /**
     * Uses the same single-row replace pattern as setChannels.
     */
    public long setChemicals(String json) {
        mDatabase.delete("chemicalsnew", null, null);
        ContentValues cv = new ContentValues();
        cv.put("id", 1);
        cv.put("content", json);
        cv.put("synced", true);


        long id = 0;
        try {
            id = mDatabase.insert("chemicalsnew", null, cv);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public List<Product> getUserProducts(int userId) {
        String dbColumns[] = { "content" };
        String dbCondition = "user_id = ?";
        String[] dbArgs = { String.valueOf(userId)} ;
        String dbOrderBy = null;

        Cursor c = mDatabase.query("productsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        return queryProducts(c);
    }

    /**
     * Fuction to query the products
     * return List<Product>
     */
    private List<Product> queryProducts(Cursor c) {
        List<Product> products = new ArrayList<>();
        if (c.moveToNext()) {
            try {
                String content = c.getString(c.getColumnIndex("content"));
                ProductParser productParser = new ProductParser();
                products = (List<Product>) productParser.parse(content);
            }catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching products", e);
            }
        }
        c.close();
        return products;
    }

    public boolean deleteProduct(String productId) {
        String[] whereArgs = { productId } ;
        mDatabase.delete("productsnew", "id = ?", whereArgs);
        return true;
    }

    private boolean deleteUserProducts(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        mDatabase.delete("productsnew", "user_id = ?", whereArgs);
        return true;
    }

    /**
     * Wraps the products' payloads as {"products": [...]}, which is the same shape passed to the
     * JSONObject overload. The JSONObject overload deletes the user's row again before inserting,
     * which is harmless.
     */
    public boolean saveProducts(List<Product> products, int userId) {
        deleteUserProducts(userId);
        try {
            JSONArray products_json = new JSONArray();
            for(Product product : products) {
                products_json.put(product.payload);
            }
            JSONObject payload = new JSONObject();
            payload.put("products", products_json);
            return saveProducts(payload, userId);

        }catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving products", e);
            return false;
        }
    }

    /**
     * Stores all of the user's products as one row whose id equals the user id. That is why the
     * old row has to be deleted first.
     */
    public boolean saveProducts(JSONObject productsResponse, int userId) {
        deleteUserProducts(userId);

        String json = productsResponse.toString();
        ContentValues cv;
        cv = new ContentValues();
        cv.put("id", userId);
        cv.put("content", json);
        cv.put("synced", true);
        cv.put("user_id", userId);
        try {
            mDatabase.insert("productsnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error savings products", e);
            return false;
        }

    }

    /**
     * Picks the most recent product across synced ids (positive) and unsynced ids (negative). The
     * ids are compared by absolute value. For example, synced 12 against unsynced -15 returns the
     * unsynced product, because 15 > 12. If the values are equal, the unsynced product wins.
     * Returns null when neither query finds a row.
     */
    public Product getLastUserProduct(int userId) {
        Product lastSyncedProduct = getLastSyncedProduct(userId);
        Product lastUnsyncedProduct = getLastUnsyncedProduct(userId);

        if(lastSyncedProduct != null && lastUnsyncedProduct != null) {
            // The ids are parsed as ints, so a product id that is not numeric throws
            // NumberFormatException here.
            int lastSyncedProductId = Integer.parseInt(lastSyncedProduct.id);
            int lastUnsyncedProductId = Math.abs(Integer.parseInt(lastUnsyncedProduct.id));
            return lastSyncedProductId > lastUnsyncedProductId ? lastSyncedProduct : lastUnsyncedProduct;
        } else if(lastSyncedProduct != null ) {
            return lastSyncedProduct;
        } else if(lastUnsyncedProduct != null) {
            return lastUnsyncedProduct;
        }

        return null;
    }

    /**
     * Fuction to get last inserted product with positive ID
     * @return Synced Product
     */
    private Product getLastSyncedProduct(int userId) {
        String dbColumns[] = { "id", "content", "synced" };
        String dbCondition = "user_id = ? AND id > 0";
        String[] dbArgs = { String.valueOf(userId)} ;
        String dbOrderBy = "id DESC";
        String limit = "1";

        Cursor c = mDatabase.query("productsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy, limit);
        // The content of that one row is parsed with ProductParser, and the first product in the
        // parsed list is returned.
        List<Product> products = queryProducts(c);
        return products.isEmpty() ? null : products.get(0);
    }

    /**
     * Fuction to get last inserted product with negative ID
     * @return UnSynced Product
     */
    private Product getLastUnsyncedProduct(int userId) {
        String dbColumns[] = { "id", "content", "synced" };
        String dbCondition = "user_id = ? AND id < 0";
        String[] dbArgs = { String.valueOf(userId)} ;
        String dbOrderBy = "id ASC";
        String limit = "1";

        Cursor c = mDatabase.query("productsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy, limit);
        List<Product> products = queryProducts(c);
        return products.isEmpty() ? null : products.get(0);
    }

    public List<Fertilizer> getUserFertilizers(int userId) {
        String dbColumns[] = { "content" };
        String dbCondition = "user_id = ?";
        String[] dbArgs = { String.valueOf(userId)} ;
        String dbOrderBy = null;

        Cursor c = mDatabase.query("fertilizersnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        List<Fertilizer> fertilizers = new ArrayList<>();
        if (c.moveToNext()) {
            try {
                String content = c.getString(c.getColumnIndex("content"));
                FertilizerParser fertilizerParser = new FertilizerParser();
                fertilizers = (ArrayList<Fertilizer>) fertilizerParser.parse(content);
            }catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching fertilizers", e);
            }
        }
        c.close();
        return fertilizers;
    }



    private boolean deleteUserFertilizers(int userId) {
        String userIdString = String.valueOf(userId);
        String[] whereArgs = { userIdString } ;
        mDatabase.delete("fertilizersnew", "user_id = ?", whereArgs);
        return true;
    }

    /**
     * Builds {"fertilizers": [...]} and delegates. The delete happens only in the JSONObject
     * overload.
     */
    public boolean saveFertilizers(List<Fertilizer> fertilizers, int userId) {
        try {
            JSONArray fertilizers_json = new JSONArray();
            for(Fertilizer fertilizer : fertilizers) {
                fertilizers_json.put(fertilizer.payload);
            }
            JSONObject payload = new JSONObject();
            payload.put("fertilizers", fertilizers_json);
            return saveFertilizers(payload, userId);

        }catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving fertilizers", e);
            return false;
        }
    }

    /**
     * Stores one row per user, with the id set to the user id. The existing row is removed first
     * so the insert does not clash with it.
     */
    public boolean saveFertilizers(JSONObject fertilizersResponse, int userId) {
        deleteUserFertilizers(userId);

        String json = fertilizersResponse.toString();
        ContentValues cv;
        cv = new ContentValues();
        cv.put("id", userId);
        cv.put("content", json);
        cv.put("synced", true);
        cv.put("user_id", userId);
        try {
            mDatabase.insert("fertilizersnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error savings fertilizers", e);
            return false;
        }

    }


    /**
     * Seeds are read from separate columns rather than from JSON content. A row that fails to read
     * is logged and skipped.
     */
    public List<Seed> getSeeds() {
        String dbColumns[] = { "id", "name", "translated_name" };
        String dbCondition = null;
        String[] dbArgs = null ;
        String dbOrderBy = null;

        Cursor c = mDatabase.query("seedsnew", dbColumns, dbCondition, dbArgs, null, null, dbOrderBy);
        List<Seed> seeds = new ArrayList<>();
        while (c.moveToNext()) {
            try {
                Seed seed = new Seed();

                seed.id = c.getString(c.getColumnIndex("id"));
                seed.name = c.getString(c.getColumnIndex("name"));
                seed.translated_name = c.getString(c.getColumnIndex("translated_name"));
                seeds.add(seed);
            }catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching seeds", e);
            }
        }
        c.close();
        return seeds;
    }




    /**
     * The table is cleared before the seeds are inserted. saveSeed catches its own errors, so one
     * bad seed does not stop the others, and the method always returns true.
     */
    public boolean saveSeeds(List<Seed> seeds) {
        deleteSeeds();
        try {
            for(Seed seed : seeds) {
                saveSeed(seed);
            }
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving enclosures", e);
            e.printStackTrace();
        }
        return true;
    }


    private boolean deleteSeeds() {
        mDatabase.delete("seedsnew", null, null);
        return true;
    }

    /**
     * Returns false only when an exception is thrown. The result of insert is not checked.
     */
    public boolean saveSeed(Seed seed) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("id", seed.id);
            cv.put("synced", true);
            cv.put("name", seed.name);
            cv.put("translated_name", seed.translated_name);

            mDatabase.insert("seedsnew", null, cv);
            return true;
        }catch (Exception e) {
            Log.e("APP/DATABASE", "Error inserting seed", e);
            e.printStackTrace();
        }
        return false;
    }

}
