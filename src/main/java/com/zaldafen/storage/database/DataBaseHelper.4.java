package com.zaldafen.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.storage.api.AuthorizedUsesResponse;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.parser.ActivitiesParser;
import com.zaldafen.storage.parser.ActivityDetailParser;
import com.zaldafen.storage.parser.MachineParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local store for synced server data. Each table keeps the JSON for a record in a "content"
 * column, next to a "synced" flag (1 or 0) and the owning "user_id". All lookups and deletes are
 * scoped by those columns.
 */
public class DataBaseHelper {
    private SQLiteDatabase mDatabase;
    private final Context context;

    /**
     * Wraps the worker payloads under the "workers" key before storing. An empty list stores
     * {"workers":[]} rather than deleting the row.
     */
    public boolean saveWorkers(List<Worker> list, int user_id) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Worker worker : list){
                jsonArray.put(worker.payload);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("workers", jsonArray);
            return saveWorkers(jsonObject, user_id);
        }
        catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving workers", e);
            return false;
        }
    }

    /**
     * Each user's workers live in one row whose id equals user_id, and the row is replaced
     * wholesale. If the insert fails after the delete, the user is left with no workers row at
     * all.
     */
    public boolean saveWorkers(JSONObject json, int user_id) {
        // The old row must go first, because the new one reuses the same id.
        deleteUserWorkers(user_id);

        ContentValues values = new ContentValues();
        values.put("id", user_id);
        values.put("content", json.toString());
        values.put("synced", true);
        values.put("user_id", user_id);

        try {
            mDatabase.insert("workersnew", null, values);
            return true;
        }
        catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving workers", e);
            return false;
        }
    }

    //////////////// MACHINES

    private boolean deleteUserMachines(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(user_id) };
        mDatabase.delete("machinesnew", selection, selectionArgs);

        return true;
    }

    /**
     * Payloads are wrapped under "machines". A JSON error returns false and leaves the existing
     * row untouched, since nothing is deleted yet.
     */
    public boolean saveMachines(List<Machine> list, int user_id) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Machine m : list){
                jsonArray.put(m.payload);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("machines", jsonArray);
            return saveMachines(jsonObject, user_id);
        }
        catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving machines", e);
            return false;
        }
    }

    /**
     * Same single-row-per-user scheme as workers. The delete runs before the insert, so a failed
     * insert leaves no machines stored for the user.
     */
    public boolean saveMachines(JSONObject json, int user_id) {
        this.deleteUserMachines(user_id);

        ContentValues values = new ContentValues();
        values.put("id", user_id);
        values.put("content", json.toString());
        values.put("synced", true);
        values.put("user_id", user_id);

        try {
            mDatabase.insert("machinesnew", null, values);
            return true;
        }
        catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving machines", e);
            return false;
        }
    }

    /**
     * Reads the first row of the whole table, not filtered by user. It returns that row's parsed
     * machines, or an empty list if the table is empty or parsing throws.
     */
    private List<Machine> getMachines() {
        Cursor cursor = (Cursor)
                mDatabase.query("machinesnew", new String[]{"content"}, null, null, null, null, null);

        List<Machine> machineList = new ArrayList<>();

        // Iterate over the cursors rows.
        if (cursor.moveToNext()) {
            try {
                MachineParser parser = new MachineParser();
                String payload = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                machineList = parser.parse(payload);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // close the cursor.
        cursor.close();

        return machineList;
    }

    /**
     * Only the first matching row is read. That matches saveMachines writing a single row per
     * user. A parse failure yields an empty list.
     */
    public List<Machine> getUserMachines(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(user_id)};

        Cursor cursor = mDatabase.query("machinesnew", new String[]{"content"}, selection, selectionArgs, null, null, null);

        List<Machine> machineList = new ArrayList<>();

        // Iterate over the cursors rows.
        if (cursor.moveToNext()) {
            try {
                MachineParser parser = new MachineParser();
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                machineList = parser.parse(payload);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // close the cursor.
        cursor.close();

        return machineList;
    }

    //////////////// ACTIVITIES

    public List<String> getNotSyncedActivities() {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content"}, "synced = ?",
                        new String[]{"0"}, null, null, "timestamp DESC");

        List<String> activityList = new ArrayList<>();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndexOrThrow("content"));

                activityList.add(payload);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // close the cursor.
        cursor.close();

        return activityList;
    }

    /**
     * Shared row reader for activity-shaped tables. Rows that fail to parse are logged and
     * dropped, so the result can be shorter than the row count. The cursor is always closed here,
     * so callers must not reuse it.
     */
    private List<AActivity> queryActivities(Cursor cursor) {
        List<AActivity> activityList = new ArrayList<>();
        ActivityDetailParser parser = new ActivityDetailParser();



        try {
            // Iterate over the cursors rows.
            while (cursor.moveToNext()) {
                try {
                    String payload = cursor.getString(cursor.getColumnIndex("content"));
                    Integer syncedI = cursor.getInt(cursor.getColumnIndex("synced"));
                    // synced is stored as 1 or 0. Only exactly 1 is treated as synced.
                    Boolean synced = (syncedI == 1) ? true : false;
                    if (synced) {
                        activityList.add(parser.simpleParse(payload));
                    } else {
                        // Unsynced rows are parsed with placeholder title and description strings,
                        // because their content is a locally posted body, not a server response.
                        activityList.add(parser.parseOfflinePostActivity(payload,
                                context.getString(R.string.no_syncronized),
                                context.getString(R.string.no_sync_description)));
                    }

                } catch (Exception e) {
                    Log.e("APP/DATABASE", "Error fetching activities", e);
                }
            }
        }catch(Exception m){
            Log.e("new exc",m.getMessage());
        }

        // close the cursor.
        cursor.close();

        return activityList;

    }

    /**
     * Like queryActivities, but each row is read straight into AuthorizedUse with Gson.
     * Unparseable rows are skipped, and the cursor is closed before returning.
     */
    private List<AuthorizedUsesResponse.AuthorizedUse> queryAuthrizedUses(Cursor cursor) {
        List<AuthorizedUsesResponse.AuthorizedUse> activityList = new ArrayList<>();
        ActivityDetailParser parser = new ActivityDetailParser();



        try {
            // Iterate over the cursors rows.
            while (cursor.moveToNext()) {
                try {
                    String payload = cursor.getString(cursor.getColumnIndex("content"));
                    activityList.add(new Gson().fromJson(payload, AuthorizedUsesResponse.AuthorizedUse.class));

                } catch (Exception e) {
                    Log.e("APP/DATABASE", "Error fetching activities", e);
                }
            }
        }catch(Exception m){
            Log.e("new exc",m.getMessage());
        }

        // close the cursor.
        cursor.close();

        return activityList;

    }

    public List<AActivity> getActivityList(int user_id) {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content", "synced"}, "user_id = ? AND is_task = ?",
                        new String[]{String.valueOf(user_id), "0"}, null, null, "timestamp DESC");

        return queryActivities(cursor);
    }

    /**
     * Builds the WHERE clause from whichever of the three filters are non-empty, always scoped by
     * user. crop is lowercased and compared with LOWER(crop), so the crop match ignores case.
     * plague_id and chemical_id must match exactly. All three arguments must be non-null.
     */
    public List<AuthorizedUsesResponse.AuthorizedUse> getAuthrizedUsesList(int user_id, String crop, String plague_id, String chemical_id) {
        crop = crop.toLowerCase();
        String[] columns = new String[]{"content", "synced", "crop", "plague_id", "chemical_id"};
        if(!crop.equalsIgnoreCase("") && plague_id.equalsIgnoreCase("") && chemical_id.equalsIgnoreCase("")){

            return getAuths(columns, "user_id = ? AND LOWER(crop) = ?",
                    new String[]{String.valueOf(user_id), crop });

        }else if(crop.equalsIgnoreCase("") && !plague_id.equalsIgnoreCase("") && chemical_id.equalsIgnoreCase("")){

            return getAuths(columns, "user_id = ? AND plague_id = ?",
                    new String[]{String.valueOf(user_id), plague_id });

        }else if(crop.equalsIgnoreCase("") && plague_id.equalsIgnoreCase("") && !chemical_id.equalsIgnoreCase("")){

            return getAuths(columns, "user_id = ? AND chemical_id = ?",
                    new String[]{String.valueOf(user_id), chemical_id });

        }else if(!crop.equalsIgnoreCase("") && !plague_id.equalsIgnoreCase("") && chemical_id.equalsIgnoreCase("")){

            Log.e("fgfg","fgfg");
            return getAuths(columns, "user_id = ? AND LOWER(crop) = ? AND plague_id = ?",
                    new String[]{String.valueOf(user_id), crop , plague_id });

        }else if(!crop.equalsIgnoreCase("") && plague_id.equalsIgnoreCase("") && !chemical_id.equalsIgnoreCase("")){

            return getAuths(columns, "user_id = ? AND LOWER(crop) = ? AND chemical_id = ?",
                    new String[]{String.valueOf(user_id), crop , chemical_id });

        }else if(crop.equalsIgnoreCase("") && !plague_id.equalsIgnoreCase("") && !chemical_id.equalsIgnoreCase("")){

            return getAuths(columns, "user_id = ? AND plague_id = ? AND chemical_id = ?",
                    new String[]{String.valueOf(user_id), plague_id , chemical_id });
        }
        else if(!crop.equalsIgnoreCase("") && !plague_id.equalsIgnoreCase("") && !chemical_id.equalsIgnoreCase("")){

            Log.e("ffff","dfffff");
            return getAuths(columns, "user_id = ? AND LOWER(crop) = ? AND plague_id = ? AND chemical_id = ?",
                    new String[]{String.valueOf(user_id), crop , plague_id , chemical_id });
        }

        // Reached only when all three filters are empty. It returns every authorized use of the
        // user.
        return getAuths(columns, "user_id = ? ",
                new String[]{String.valueOf(user_id) });
    }

    /**
     * All authorized-use reads come back newest first.
     */
    private List<AuthorizedUsesResponse.AuthorizedUse> getAuths(String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = mDatabase.query("authorizedusesnew", columns, selection, selectionArgs, null, null, "timestamp DESC");

        return queryAuthrizedUses(cursor);
    }

    /**
     * SQLite's "offset, limit" form. For example, offset 20 and limit 10 gives "20, 10", which
     * means rows 21 to 30 in timestamp order.
     */
    public List<AActivity> getActivityList(int user_id, int limit, int offset) {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content", "synced"}, "user_id = ? AND is_task = ?",
                        new String[]{String.valueOf(user_id), "0"}, null, null, "timestamp DESC", offset+", "+limit);

        return queryActivities(cursor);
    }

    /**
     * Rows are read through queryActivities, so each authorized-use row is parsed as an activity,
     * unlike getAuths.
     */
    public List<AActivity> getAuthrizedUsesList(int user_id, int limit, int offset) {
        Cursor cursor = (Cursor)
                mDatabase.query("authorizedusesnew", new String[]{"content", "synced"}, "user_id = ? AND is_task = ?",
                        new String[]{String.valueOf(user_id), "0"}, null, null, "timestamp DESC", offset+", "+limit);

        return queryActivities(cursor);
    }

    public List<AActivity> getTaskList(int user_id) {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content", "synced"}, "user_id = ? AND is_task = ?",
                        new String[]{String.valueOf(user_id), "1"}, null, null, "timestamp DESC");

        return queryActivities(cursor);
    }

    /**
     * No is_task filter here, so activities and tasks both come back together.
     */
    public List<AActivity> getTaskListTemp(int user_id) {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content", "synced"}, "user_id = ?",
                        new String[]{String.valueOf(user_id)}, null, null, "timestamp DESC");

        return queryActivities(cursor);
    }

    /**
     * Same paging string as getActivityList: "offset, limit".
     */
    public List<AActivity> getTaskList(int user_id, int limit, int offset) {
        Cursor cursor = (Cursor)
                mDatabase.query("activitiesnew", new String[]{"content", "synced"}, "user_id = ? AND is_task = ?",
                        new String[]{String.valueOf(user_id), "1"}, null, null, "timestamp DESC", offset+", "+limit);

        return queryActivities(cursor);
    }

    /**
     * Every row for the user, tasks included, newest first. Unparseable rows are dropped.
     */
    public List<AActivity> getUserActivities(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(user_id) };

        Cursor cursor = mDatabase.query("activitiesnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, "timestamp DESC");

        List<AActivity> activityList = new ArrayList<AActivity>();
        ActivityDetailParser parser = new ActivityDetailParser();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
                if(synced) {
                    activityList.add(parser.simpleParse(payload));
                }else{
                    activityList.add(parser.parseOfflinePostActivity(payload,
                            context.getString(R.string.no_syncronized),
                            context.getString(R.string.no_sync_description)));
                }

            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activities", e);
            }
        }

        // close the cursor.
        cursor.close();

        return activityList;
    }

    /**
     * The authorized-use table read through the activity parsers, so each row becomes an
     * AActivity.
     */
    public List<AActivity> getUserAuthrizedUses(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(user_id) };

        Cursor cursor = mDatabase.query("authorizedusesnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, "timestamp DESC");

        List<AActivity> activityList = new ArrayList<AActivity>();
        ActivityDetailParser parser = new ActivityDetailParser();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
                if(synced) {
                    activityList.add(parser.simpleParse(payload));
                }else{
                    activityList.add(parser.parseOfflinePostActivity(payload,
                            context.getString(R.string.no_syncronized),
                            context.getString(R.string.no_sync_description)));
                }

            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activities", e);
            }
        }

        // close the cursor.
        cursor.close();

        return activityList;
    }

    /**
     * Returns the first row with this id that parses, or null when none does. The caller cannot
     * tell a missing row from a broken one. The synced flag is copied onto the parsed object.
     */
    public AActivity getActivity(String id) {
        String selection = "id = ?";
        String[] selectionArgs = { id };

        Cursor cursor = mDatabase.query("activitiesnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, null);

        ActivityDetailParser parser = new ActivityDetailParser();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                AActivity activity = parser.parse(cursor.getString(cursor.getColumnIndex("content")));
                activity.synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
                // Closed here because the early return skips the close below.
                cursor.close();
                return activity;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activity", e);
            }
        }

        // close the cursor.
        cursor.close();

        return null;
    }

    /**
     * Null means no row with this id parsed. authorizedusesExists relies on that.
     */
    public AuthorizedUsesResponse.AuthorizedUse getAuthrizedUses(String id) {
        String selection = "id = ?";
        String[] selectionArgs = { id };

        Cursor cursor = mDatabase.query("authorizedusesnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, null);

        ActivityDetailParser parser = new ActivityDetailParser();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                AuthorizedUsesResponse.AuthorizedUse authorizedUse = new Gson()
                        .fromJson(payload, AuthorizedUsesResponse.AuthorizedUse.class);
                cursor.getInt(cursor.getColumnIndex("synced"));
                cursor.close();
                return authorizedUse;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activity", e);
            }
        }

        // close the cursor.
        cursor.close();

        return null;
    }

    /**
     * Null means no parsable plan with this id. stockExists relies on that.
     */
    public FetchStocksResponse.Plan getStock(String id) {
        String selection = "id = ?";
        String[] selectionArgs = { id };

        Cursor cursor = mDatabase.query("stocksnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, null);

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                FetchStocksResponse.Plan plan = new Gson().fromJson(payload, FetchStocksResponse.Plan.class);
                cursor.close();
                return plan;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activity", e);
            }
        }

        // close the cursor.
        cursor.close();

        return null;
    }

    /**
     * Sub-activities are the rows whose task_id column matches. Synced rows use the full parse
     * here rather than simpleParse.
     */
    public List<AActivity> getSubActivities(String task_id, int user_id) {
        String selection = "task_id = ? AND user_id = ?";
        String[] selectionArgs = { task_id, String.valueOf(user_id) };

        Cursor cursor = mDatabase.query("activitiesnew", new String[]{"content", "synced"}, selection, selectionArgs, null, null, "timestamp DESC");

        List<AActivity> activityList = new ArrayList<AActivity>();
        ActivityDetailParser parser = new ActivityDetailParser();

        // Iterate over the cursors rows.
        while(cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = cursor.getInt(cursor.getColumnIndex("synced")) == 1;
                if(synced) {
                    activityList.add(parser.parse(payload));
                }else{
                    activityList.add(parser.parseOfflinePostActivity(payload,
                            context.getString(R.string.no_syncronized),
                            context.getString(R.string.no_sync_description)));
                }

            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching activities", e);
            }
        }

        // close the cursor.
        cursor.close();

        return activityList;
    }


    /**
     * user_id is an int, so concatenating it needs no quoting. COUNT(*) always yields one row, so
     * moveToFirst cannot fail.
     */
    public int getCountActivities(int user_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) from activitiesnew WHERE user_id = " + String.valueOf(user_id) + " AND is_task = 0", null);

        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    public int getCountAuthrizedUses(int user_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) from authorizedusesnew WHERE user_id = " + String.valueOf(user_id) + " AND is_task = 0", null);

        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    /**
     * This counts a separate temp table, not activitiesnew.
     */
    public int getCountActivitiesTemp(int user_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) from activities_tempnew WHERE user_id = " + String.valueOf(user_id) , null);

        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }


    public int getCountOriginPoints(int user_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) from origin_pointsnew WHERE user_id = " + String.valueOf(user_id) , null);

        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }


    public int getCountTasks(int user_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT COUNT(*) from activitiesnew WHERE user_id = " + String.valueOf(user_id) + " AND is_task = 1", null);

        cursor.moveToFirst();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }

    /**
     * Always returns true. The delete's row count is ignored.
     */
    public boolean deleteUserActivities(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(user_id)};
        mDatabase.delete("activitiesnew", selection, selectionArgs);

        return true;
    }
    public boolean deleteUserAuthrizedUses(int user_id) {
        String selection = "user_id = ?";
        String[] selectionArgs = {String.valueOf(user_id)};
        mDatabase.delete("authorizedusesnew", selection, selectionArgs);

        return true;
    }


    /**
     * Entries with a null payload are skipped, because insertActivity reads payload.toString().
     * Always returns true, even if individual saves fail. Items are stored as synced.
     */
    public boolean saveActivities(List<AActivity> list, int user_id) {
        for (AActivity activity : list) {
            if(activity.payload == null) {
                Log.w("APP/DATABASE", "Error saving activity: " + activity.id + " payload IS NULL");
                continue;
            }
            saveActivity(activity, user_id, true);
        }

        return true;
    }

    /**
     * Every item is stored as synced. The result ignores individual failures.
     */
    public boolean saveAuthrizedUses(List<AuthorizedUsesResponse.AuthorizedUse> list, int user_id) {
        for (AuthorizedUsesResponse.AuthorizedUse activity : list) {

            saveAuthrizedUses(activity, user_id, true);
        }

        return true;
    }



    /**
     * A missing or non-array "activities" key returns false and stores nothing.
     */
    public boolean saveActivities(JSONObject json, int user_id) {
        try {
            List<AActivity> activities = ActivitiesParser.parse(json.getJSONArray("activities"));
            return saveActivities(activities, user_id);
        } catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving activities", e);
            return false;
        }
    }

    /**
     * Upsert by activity id. activityExists parses the stored row, so a row whose content fails to
     * parse counts as missing. That row goes to insertActivity, which deletes by id first, so no
     * duplicate id is left behind.
     */
    public boolean saveActivity(AActivity activity, int user_id, boolean synced) {
        if (activityExists(activity.id)) {
            return updateActivity(activity, user_id, synced);
        }

        return insertActivity(activity, user_id, synced);
    }

    /**
     * The numeric id is turned into a string, to match the text selection argument used by the
     * lookup.
     */
    public boolean saveAuthrizedUses(AuthorizedUsesResponse.AuthorizedUse authorizedUse, int user_id, boolean synced) {
        if (authorizedusesExists(String.valueOf(authorizedUse.id))) {
            return updateAuthrizedUses(authorizedUse, user_id, synced);
        }

        return insertAuthrizedUses(authorizedUse, user_id, synced);
    }

    public boolean saveStocks(FetchStocksResponse.Plan plan, int user_id, boolean synced) {
        // A plan with a null id skips the lookup and is always inserted.
        if (plan.getId() != null && stockExists(plan.getId().toString())) {
            return updateStock(plan, user_id, synced);
        }

        return insertStock(plan, user_id, synced);
    }


    /**
     * A JSON body without "id" returns false before anything is written.
     */
    public boolean saveActivity(JSONObject json, int user_id, boolean synced) {
        try {
            String id = json.getString("id");

            if (activityExists(id)) {
                return updateActivity(json, user_id, synced);
            }

            return insertActivity(json, user_id, synced);
        }
        catch (JSONException e) {
            Log.e("APP/DATABASE", "Error saving activity", e);
            return false;
        }
    }

    public boolean activityExists(String id) {
        AActivity activity = getActivity(id);

        return activity != null;
    }


    public boolean authorizedusesExists(String id) {
        AuthorizedUsesResponse.AuthorizedUse activity = getAuthrizedUses(id);

        return activity != null;
    }


    public boolean stockExists(String id) {
        FetchStocksResponse.Plan activity = getStock(id);

        return activity != null;
    }

    /**
     * Deleting by id before inserting keeps at most one row per activity id. This also makes the
     * method usable when a row exists but could not be parsed.
     */
    public boolean insertActivity(AActivity activity, int user_id, boolean synced) {
        try {
            String whereClause = "id = ?";
            String[] whereArgs = new String[]{activity.id};
            mDatabase.delete("activitiesnew", whereClause, whereArgs);

            ContentValues values = new ContentValues();
            values.put("id", activity.id);
            values.put("content", activity.payload.toString());
            values.put("synced", synced);
            values.put("user_id", user_id);

            values.put("activity_type_id", activity.activity_type_id);
            // task_id links sub-activities to their task. getSubActivities filters on this column.
            values.put("task_id", activity.task_id);
            // is_task splits rows between activity queries (is_task = 0) and task queries (is_task
            // = 1).
            values.put("is_task", activity.is_task);
            // This timestamp, taken from start_date, is the sort key behind every "timestamp DESC"
            // query here. Changing it reorders lists and paging.
            values.put("timestamp", Util.getTimestamp(activity.start_date));

            mDatabase.insert("activitiesnew", null, values);

            return true;
        }
        catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity " + activity.id, e);
            return false;
        }
    }

}
