package com.zaldafen.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.ActivityTypeRecord;
import com.zaldafen.domain.model.Applicator;
import com.zaldafen.domain.model.BalesStorageModel;
import com.zaldafen.domain.model.Breeder;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Note;
import com.zaldafen.domain.model.OriginPoint;
import com.zaldafen.domain.model.User;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.parser.ActivityDetailParser;
import com.zaldafen.storage.parser.BalesStorageParser;
import com.zaldafen.storage.parser.ExplotationParser;
import com.zaldafen.storage.parser.NotesParser;
import com.zaldafen.storage.parser.UserParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseHelper {

    private SQLiteDatabase mDatabase;
    private DatabaseHelper mDbHelper;

    /**
     * The row id is the caller-supplied timestamp_time, so two activities given the same value
     * collide on insert. A failed insert comes back as the insert result, or 0 if it threw,
     * instead of raising an error.
     */
    public long insertActivity(String content, long timestamp_time, long timestamp, boolean synced, int user_id) throws JSONException {
        long id = 0;
        ContentValues newValue = new ContentValues();
        newValue.put("id", (timestamp_time));
        newValue.put("content", content);
        newValue.put("synced", synced);
        newValue.put("timestamp", timestamp);
        newValue.put("user_id", user_id);

        try {
            id = mDatabase.insert("activitiesnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Same layout and id rule as insertActivity, but written to the authorized-uses table.
     */
    public long insertAuthrizedUses(String content, long timestamp_time, long timestamp, boolean synced, int user_id) throws JSONException {
        long id = 0;
        ContentValues newValue = new ContentValues();
        newValue.put("id", (timestamp_time));
        newValue.put("content", content);
        newValue.put("synced", synced);
        newValue.put("timestamp", timestamp);
        newValue.put("user_id", user_id);

        try {
            id = mDatabase.insert("authorizedusesnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * remove an existing activity
     *
     * @param id the activity id
     */
    public boolean removeActivity(String id) {
        String table = "activitiesnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    public boolean removeAuthrizedUses(String id) {
        String table = "authorizedusesnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }


    public boolean removeStock(String id) {
        String table = "stocksnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    public boolean removeNote(String id) {
        String table = "notesnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    public boolean removeWorker(String id) {
        String table = "workersnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    public boolean removeExplotation(String id) {
        String table = "explotationsnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    /**
     * remove an existing machine
     *
     * @param id the machine id
     */
    public boolean removeMachine(String id) {
        String table = "machinesnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    public boolean removeCrop(String id) {
        String table = "cropsnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    /**
     * Logs the id before deleting it.
     */
    public boolean removeBalesStorages(String id) {
        Log.e("activity","" + id);
        String table = "balesstoragesnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }

    public boolean removeBalesTransports(String id) {
        String table = "balestransportsnew";
        String searchCriteria = "id = ?";
        String[] searchArguments = {id};
        mDatabase.delete(table, searchCriteria, searchArguments);
        return true;
    }


    /**
     * get activities of a specific enclosure
     *
     * @param userId the user to retrieve the enclosure activities
     */
    public List<AActivity> getEnclosureActivities(String id, int userId) {
        List<AActivity> list = new ArrayList<>();

        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ? AND synced = ?";
        String[] searchArguments = {String.valueOf(userId), "1"};
        String orderBy = "timestamp DESC";
        Cursor cursor = mDatabase.query("activitiesnew", columns, searchCriteria, searchArguments, null, null, orderBy);

        ActivityDetailParser activityDetailParser = new ActivityDetailParser();
        while (cursor.moveToNext()) {
            try {
                AActivity activity = activityDetailParser.simpleParse(cursor.getString(cursor.getColumnIndex("content")));

                boolean add = false;

                for(int z = 0; z < activity.zones.size();z++){


                    if(activity.zones.get(z).zoneable_id.equals(id)){

                        add = true;

                        break;
                    }

                }

                if (add == true)
                list.add(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Same filter as getEnclosureActivities. The cursor is never closed here.
     */
    public ArrayList<AActivity> getFieldActivities(String id, int userId) {

        ArrayList<AActivity> list = new ArrayList<>();

        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ? AND synced = ?";
        String[] searchArguments = {String.valueOf(userId), "1"};
        String orderBy = "timestamp DESC";
        Cursor cursor = mDatabase.query("activitiesnew", columns, searchCriteria, searchArguments, null, null, orderBy);

        ActivityDetailParser activityDetailParser = new ActivityDetailParser();
        while (cursor.moveToNext()) {
            try {
                AActivity activity = activityDetailParser.simpleParse(cursor.getString(cursor.getColumnIndex("content")));

                boolean add = false;

                for(int z = 0; z < activity.zones.size();z++){

                    if(activity.zones.get(z).zoneable_id.equals(id)){

                        add = true;

                        break;
                    }

                }

                if (add == true)
                    list.add(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * @param userId the user to retrieve the notes
     */
    public List<Note> getUserNotes(int userId) {
        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};

        Cursor cursor = mDatabase.query("notesnew", columns, searchCriteria, searchArguments, null, null, null);
        List<Note> notes = new ArrayList<>();
        if (cursor.moveToNext()) {
            try {
                NotesParser notesParser = new NotesParser();
                notes = notesParser.parse(cursor.getString(cursor.getColumnIndexOrThrow("content")));

                Collections.sort(notes, new Comparator<Note>() {
                    @Override
                    public int compare(Note o1, Note o2) {
                        return -o1.getDate().compareTo(o2.getDate());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return notes;
    }

    /**
     * @param userId the user to retrieve the crops
     */
    public List<CropsResponse.EnclosureState> getUserCrops(int userId) {
        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};

        Cursor cursor = mDatabase.query("cropsnew", columns, searchCriteria, searchArguments, null, null, null);
        List<CropsResponse.EnclosureState> crops = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                Gson gson = new Gson();
                CropsResponse.EnclosureState enclosure = gson.fromJson(cursor.getString(cursor.getColumnIndex("content")), CropsResponse.EnclosureState.class);
                crops.add(enclosure);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return crops;
    }

    /**
     * @param userId the user to retrieve the bales storage
     */
    public List<BalesStorageModel> getUserBalesStorage(int userId) {
        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};

        Cursor cursor = mDatabase.query("balesstoragesnew", columns, searchCriteria, searchArguments, null, null, null);
        List<BalesStorageModel> balesStorage = new ArrayList<>();
        if (cursor.moveToNext()) {
            try {
                BalesStorageParser balesStorageParser = new BalesStorageParser();
                balesStorage = balesStorageParser.parse(cursor.getString(cursor.getColumnIndexOrThrow("content")));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return balesStorage;
    }

    /**
     * @param userId the user to retrieve the bales transports
     */
    public List<BalesStorageModel> getUserBalesTransports(int userId) {
        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};

        Cursor cursor = mDatabase.query("balestransportsnew", columns, searchCriteria, searchArguments, null, null, null);
        List<BalesStorageModel> balesTransports = new ArrayList<>();
        if (cursor.moveToNext()) {
            try {
                BalesStorageParser balesStorageParser = new BalesStorageParser();
                balesTransports = balesStorageParser.parse(cursor.getString(cursor.getColumnIndexOrThrow("content")));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return balesTransports;
    }

    /**
     * @param userId the user to delete the notes
     */
    private boolean deleteUserNotes(int userId) {
        String tableName = "notesnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    /**
     * @param userId the user to delete the crops
     */
    public boolean deleteUserCrops(int userId) {
        String tableName = "cropsnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    /**
     * @param userId the user to delete the bales storage
     */
    public boolean deleteBalesStorage(int userId) {
        String tableName = "balesstoragesnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    /**
     * @param userId the user to delete the bales transports
     */
    public boolean deleteBalesTransports(int userId) {
        String tableName = "balestransportsnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    /**
     * Keeps a single notes row per user: the user's old rows are deleted, then one row is inserted
     * whose id equals the user id and whose content holds all of the user's notes as one string.
     * That is why the getter reads only the first row.
     */
    public long saveNotes(String notes, int userId) {

        deleteUserNotes(userId);

        ContentValues newValue = new ContentValues();
        newValue.put("id", userId);
        newValue.put("content", notes);
        newValue.put("synced", true);
        newValue.put("user_id", userId);

        long id = 0;
        try {
            id = mDatabase.insert("notesnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * The delete before the insert targets the notes table, not cropsnew. Because the crop row
     * takes the user id as its id, an existing crop row for the same user is still present when
     * the insert runs. In that case the insert fails and the method returns the value the insert
     * reports.
     */
    public long saveCrop(String crop, int userId) {

        deleteUserNotes(userId);
        ContentValues newValue = new ContentValues();
        newValue.put("id", userId);
        newValue.put("content", crop);
        newValue.put("synced", true);
        newValue.put("user_id", userId);

        long id = 0;
        try {
            id = mDatabase.insert("cropsnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Replaces the user's single bales-storage row. The row id equals the user id, and content
     * holds the whole serialized list.
     */
    public long saveBalesStorages(String storages, int userId) {

        deleteBalesStorage(userId);
        ContentValues newValue = new ContentValues();
        newValue.put("id", userId);
        newValue.put("content", storages);
        newValue.put("synced", true);
        newValue.put("user_id", userId);

        long id = 0;
        try {
            id = mDatabase.insert("balesstoragesnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Replaces the user's single bales-transport row, the same way as saveBalesStorages does.
     */
    public long saveBalesTransports(String transports, int userId) {

        deleteBalesTransports(userId);
        ContentValues newValue = new ContentValues();
        newValue.put("id", userId);
        newValue.put("content", transports);
        newValue.put("synced", true);
        newValue.put("user_id", userId);

        long id = 0;
        try {
            id = mDatabase.insert("balestransportsnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Return the database handler
     *
     */
    public SQLiteDatabase getDatabase() {
        // Opens the writable database lazily on first call and caches it in mDatabase. Only
        // getUser goes through this accessor; every other method reads mDatabase directly, so they
        // need it to be set already, either by a prior call here or by other code.
        return mDatabase == null ? mDatabase = mDbHelper.getWritableDatabase() : mDatabase;
    }

    /**
     * Returns null when the row is missing or its JSON does not parse, so callers cannot tell the
     * two cases apart. The cursor is never closed on any path.
     */
    public User getUser(int id) {
        String[] columns = {"id", "content"};
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = getDatabase().query("usersnew", columns, selection, selectionArgs, null, null, null);
        User user = null;
        if (cursor != null && cursor.moveToNext()) {
            String jsonContent = cursor.getString(cursor.getColumnIndex("content"));
            try {
                user = new UserParser().parse(jsonContent);
                return user;
            } catch (org.json.JSONException e) {
                Log.e("APP/DATABASE", "Error fetching user", e);
            }

        }
        return null;
    }

    /**
     * Users whose payload is null are skipped with a warning, because insertUser and updateUser
     * call payload.toString(). The method always returns true, even when individual saves fail.
     */
    public boolean saveUsers(List<User> users) {
        for (User user: users) {
            if (user.payload == null) {
                Log.w("APP/DATABASE", "Error saving user: " + user.id + " payload IS NULL");
                continue;
            }
            saveUser(user);
        }
        return true;
    }

    /**
     * The id argument is not used. This scans every stored user, regardless of owner, and keeps
     * those that report themselves as farmers.
     */
    public List<User> getFarmers(int id) {
        String[] columns = {"id", "content"};
        Cursor cursor = mDatabase.query("usersnew", columns, null, null, null, null, null);
        List<User> farmers = new ArrayList<>();
        User user;
        while (cursor.moveToNext()) {
            String jsonContent = cursor.getString(cursor.getColumnIndex("content"));
            try {
                user = new UserParser().parse(jsonContent);
                if (user.isFarmer()) {
                    farmers.add(user);
                }
            } catch (org.json.JSONException e) {
                Log.e("APP/DATABASE", "Error fetching user", e);
            }
        }
        return farmers;
    }

    /**
     * Upsert by user id. Any existing row whose JSON does not parse reads as absent, which leads
     * to an insert that then collides on the id.
     */
    public boolean saveUser(User user) {
        if (userExists(user.id)) {
            return updateUser(user);
        }
        return insertUser(user);
    }

    private boolean userExists(int id) {
        return getUser(id) != null;
    }

    private boolean insertUser(User user) {
        ContentValues newValue = new ContentValues();
        newValue.put("id", user.id);
        newValue.put("content", user.payload.toString());
        return mDatabase.insert("usersnew", null, newValue) > 0;
    }

    private boolean updateUser(User user) {
        ContentValues newValue = new ContentValues();
        newValue.put("content", user.payload.toString());
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf( user.id) };
        return mDatabase.update("usersnew", newValue, selection, selectionArgs) > 0;
    }

    /**
     * Clears every user row. A failure is logged, but true is still returned.
     */
    public boolean deleteUsers() {
        try {
            mDatabase.delete("usersnew", null, null);
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error deleting users", e);
        }
        return true;
    }

    public List<ActivityTypeRecord> getActivityTypes(int userId) {
        String[] columns = {"id", "name", "custom_name"};
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(userId) };
        Cursor cursor = mDatabase.query("activity_typesnew", columns, selection, selectionArgs, null, null, "id ASC");
        List<ActivityTypeRecord> actTypes = new ArrayList<>();
        ActivityTypeRecord actType = null;
        while (cursor.moveToNext()) {
            actType = new ActivityTypeRecord();
            actType.id = cursor.getInt(cursor.getColumnIndex("id"));
            actType.name = cursor.getString(cursor.getColumnIndex("name"));
            actType.custom_name = cursor.getString(cursor.getColumnIndex("custom_name"));

            actTypes.add(actType);
        }

        return actTypes;
    }

    private boolean deleteUserActivityTypes(int userId) {
        String tableName = "activity_typesnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    /**
     * Replaces all of the user's activity types. Per-item insert failures are logged, but the
     * method still returns true.
     */
    public boolean saveActivityTypes(List<ActivityTypeRecord> activityTypes, int userId) {
        deleteUserActivityTypes(userId);
        for (ActivityTypeRecord activityType: activityTypes) {
            saveActivityType(activityType, userId);
        }
        return true;
    }

    public boolean saveActivityType(ActivityTypeRecord activityType, int userId) {
        ContentValues newValue = new ContentValues();
        newValue.put("id", activityType.id);
        newValue.put("name", activityType.name);
        newValue.put("custom_name", activityType.custom_name);
        newValue.put("user_id", userId);

        try {
            // insert reports failure with -1 rather than an exception, so this returns true for a
            // rejected row as well.
            mDatabase.insert("activity_typesnew", null, newValue);
            return true;
        } catch (Exception e) {
            Log.e("APP/DATABASE", "Error saving activity type", e);
            return false;
        }
    }

    /**
     * Returns null when no type with this id exists for the user. The cursor is not closed.
     */
    public ActivityTypeRecord getActivityType(int activityTypeId, int userId) {
        String[] columns = {"id", "name", "custom_name"};
        String selection = "id = ? AND user_id = ?";
        String[] selectionArgs = { String.valueOf(activityTypeId), String.valueOf(userId) };
        Cursor cursor = mDatabase.query("activity_typesnew", columns, selection, selectionArgs, null, null, null);
        ActivityTypeRecord actType = null;
        if (cursor.moveToNext()) {
            actType = new ActivityTypeRecord();
            actType.id = cursor.getInt(cursor.getColumnIndex("id"));
            actType.name = cursor.getString(cursor.getColumnIndex("name"));
            actType.custom_name = cursor.getString(cursor.getColumnIndex("custom_name"));
            return actType;
        }
        return null;
    }

    /*
    * Explotation methods
    * */
    public List<Explotation> getUserExplotations(int userId) {
        String[] columns = new String[]{"content"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};

        Cursor cursor = mDatabase.query("explotationsnew", columns, searchCriteria, searchArguments, null, null, null);
        List<Explotation> explList = new ArrayList<>();
        if (cursor.moveToNext()) {
            try {
                ExplotationParser explotationParse = new ExplotationParser();
                explList = explotationParse.parse(cursor.getString(cursor.getColumnIndexOrThrow("content")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return explList;
    }

    /**
     * Linear search over the user's parsed explotations. A null explotation id throws
     * NullPointerException.
     */
    public Explotation getExplotation(int userId, String explotationId) {
        List<Explotation> explotations = getUserExplotations(userId);
        if (explotations != null && !explotations.isEmpty()) {
            for (Explotation explotation : explotations) {
                if (explotation.id.equals(explotationId)) {
                    return explotation;
                }
            }
        }
        return null;
    }

    private boolean deleteUserExplotations(int userId) {
        String tableName = "explotationsnew";
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        mDatabase.delete(tableName, searchCriteria, searchArguments);
        return true;
    }

    /**
     * Replaces the user's single explotations row. The row id equals the user id, so
     * getUserExplotations only needs the first row.
     */
    public long saveExplotations(String explotations, int userId) {
        deleteUserExplotations(userId);
        ContentValues newValue = new ContentValues();
        newValue.put("id", userId);
        newValue.put("content", explotations);
        newValue.put("synced", true);
        newValue.put("user_id", userId);

        long id = 0;
        try {
            id = mDatabase.insert("explotationsnew", null, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /*
    * Applicator persistence methods
    * */
    public Applicator getApplicator(int id) {
        String[] columns = {"content", "synced"};
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = mDatabase.query("applicatorsnew", columns, selection, selectionArgs, null, null, null);
        Applicator app = null;
        while (cursor.moveToNext()) {
            try {
                String jsonContent = cursor.getString(cursor.getColumnIndex("content"));
                JSONObject jsObject = new JSONObject(jsonContent);
                app = new Applicator(jsObject);
                return app;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching applicator: ", e);
            }
        }
        cursor.close();

        return app;
    }

    /**
     * Existence is checked by id alone, not by user. When a row exists, its content is overwritten
     * and its user_id is left as it was.
     */
    public boolean saveApplicator(Applicator app, int userId) {
        if (applicatorExists(app.id)) {
            return updateApplicator(app);
        }
        return insertApplicator(app, userId);
    }

    private boolean applicatorExists(int id) {
        return getApplicator(id) != null;
    }

    private boolean insertApplicator(Applicator app, int userId) {
        ContentValues newValue = new ContentValues();
        newValue.put("id", app.id);
        String jsonContent = new Gson().toJson(app);
        newValue.put("content", jsonContent);
        newValue.put("user_id", String.valueOf(userId));

        return mDatabase.insert("applicatorsnew", null, newValue) > 0;
    }

    private boolean updateApplicator(Applicator app) {
        ContentValues newValue = new ContentValues();
        String jsonContent = new Gson().toJson(app);
        newValue.put("content", jsonContent);
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf( app.id) };
        return mDatabase.update("applicatorsnew", newValue, selection, selectionArgs) > 0;
    }

    /*
     * Breeder persistence methods
     * */
    public Breeder getBreeder(int id) {
        String[] columns = {"content", "synced"};
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cursor = mDatabase.query("breedersnew", columns, selection, selectionArgs, null, null, null);
        Breeder breeder = null;

        while (cursor.moveToNext()) {
            try {
                String jsonContent = cursor.getString(cursor.getColumnIndex("content"));
                JSONObject jsObject = new JSONObject(jsonContent);
                breeder = new Breeder(jsObject);
                return breeder;
            } catch (Exception e) {
                Log.e("APP/DATABASE", "Error fetching breeder: ", e);
            }
        }
        cursor.close();

        return breeder;
    }

    /**
     * Same upsert rule as saveApplicator: matching is by id only, and the user_id is kept on
     * update.
     */
    public boolean saveBreeder(Breeder breeder, int userId) {
        if (breederExists(breeder.id)) {
            return updateBreeder(breeder);
        }
        return insertBreeder(breeder, userId);
    }

    private boolean breederExists(int id) {
        return getBreeder(id) != null;
    }

    private boolean insertBreeder(Breeder breeder, int userId) {
        ContentValues newValue = new ContentValues();
        newValue.put("id", breeder.id);
        String jsonContent = new Gson().toJson(breeder);
        newValue.put("content", jsonContent);
        newValue.put("user_id", String.valueOf(userId));

        return mDatabase.insert("breedersnew", null, newValue) > 0;
    }

    private boolean updateBreeder(Breeder breeder) {
        ContentValues newValue = new ContentValues();
        String jsonContent = new Gson().toJson(breeder);
        newValue.put("content", jsonContent);
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf( breeder.id) };
        return mDatabase.update("breedersnew", newValue, selection, selectionArgs) > 0;
    }

    /**
     * Pages origin points for a user, newest-looking ids first. The limit clause is built as
     * "offset, count", so next is the number of rows to skip and count is the page size; next = 20
     * with count = 10 returns rows 21 to 30.
     */
    public List<OriginPoint> getOriginList(int userId, int count, int next, String keyword) {
        // Keyword
        String selection = "user_id = ?";
        String[] selectionArgs = { String.valueOf(userId)};
        // A null or empty keyword leaves the filter at user only. Otherwise the keyword must match
        // registration_number exactly, with no partial matching.
        if (keyword != null && !keyword.isEmpty()) {
            selection += " AND registration_number = ?";
            selectionArgs = new String[] { String.valueOf(userId), keyword };
        }
        Cursor cursor = mDatabase.query("origin_pointsnew",
                new String[] {"id", "content", "synced"}, // Columns
                selection,                                 // Selection
                selectionArgs,                               // Selection args
                null,                            // Don't group the rows
                null,                             // Don't filter by row groups
                "ABS(id) DESC",                             // Sort order
                next + ", " + count);                              // Limits

        return queryOriginPoints(cursor);
    }

    public List<OriginPoint> getOriginPoints(int userId) {
        String[] columns = new String[]{"id", "content", "synced"};
        String searchCriteria = "user_id = ?";
        String[] searchArguments = {String.valueOf(userId)};
        String orderBy = "ABS(id) DESC";
        Cursor cursor = mDatabase.query("origin_pointsnew", columns, searchCriteria, searchArguments, null, null, orderBy);

        return queryOriginPoints(cursor);
    }
}
