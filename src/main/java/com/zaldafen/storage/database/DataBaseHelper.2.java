package com.zaldafen.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.zaldafen.Util;
import com.zaldafen.domain.model.ANotification;
import com.zaldafen.domain.model.APack;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Entity;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.parser.EnclosureListParser;
import com.zaldafen.storage.parser.EntityParser;
import com.zaldafen.storage.parser.NotificationParser;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

/**
 * Database helper class for the application
 *
 */
public class DataBaseHelper {

    private static final String TAG = "APP/DATABASE";

    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_REFERENCE = "reference";
    public static final String KEY_NAME = "name";
    public static final String KEY_SYNCED = "synced";
    public static final String KEY_USER = "user_id";

    public static final String KEY_PACKGPS_NAME = "packname";
    public static final String KEY_PACKGPS_LAT = "latitude";
    public static final String KEY_PACKGPS_LON = "longitude";
    public static final String KEY_PACKGPS_STATUS = "status";
    public static final String KEY_PACKGPS_SYNC = "synced";
    public static final String KEY_PACKGPS_ID = "id";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDatabase;
    private final Context context;

    // Constructor
    public DataBaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens the database
     * @return this (self reference, allowing this to be chained in an
     * 		   initialisation call)
     * @throws SQLException if the database could be neither opened
     *  					or created
     */
    public synchronized DataBaseHelper open() throws SQLException {
        // A new helper is created on every call. getWritableDatabase creates or upgrades the
        // database file when needed, and it throws if the file can be neither opened nor created.
        mDbHelper = new DatabaseHelper(context);
        mDatabase = mDbHelper.getWritableDatabase();
        return this;
    }


    /**
     * Close all created instances of the database
     */
    public void close() {
        // Must follow open(). Calling it first fails because mDbHelper is still null.
        mDbHelper.close();
    }


    /**
     * Resets all tables
     */
    public void resetTables() {
        // Tables are dropped before being recreated, so all stored rows are lost.
        mDbHelper.deleteTables(mDatabase);
        mDbHelper.createTables(mDatabase);
    }


    /**
     * Adds an entity to the database
     *
     * @param entity
     */
    public void addEntity(Entity entity) {
        // The row's columns come entirely from EntityParser. The insert result is ignored.
        mDatabase.insert("entitiesnew", null, new EntityParser().toDatabase(entity));
    }



    /*******************************************************************************************
     ********************************************************************************************
     *                    ADD A PACK
     ********************************************************************************************/


    public long addPack(APack mPack){
        // New packs always start with status 0 and not synced, so getGPSPacks(true) picks them up
        // until changePackSync marks them.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PACKGPS_NAME, mPack.name);
        initialValues.put(KEY_PACKGPS_LAT, mPack.position.latitude);
        initialValues.put(KEY_PACKGPS_LON, mPack.position.longitude);
        initialValues.put(KEY_PACKGPS_STATUS, 0);
        initialValues.put(KEY_PACKGPS_SYNC, false);

        // Returns the new row id. It is -1 when SQLite rejects the insert, and it stays 0 when an
        // exception is caught instead.
        long mRow=0;

        try {
            mRow=  mDatabase.insert("packsnew", null, initialValues);

        }catch(Exception e){
            e.printStackTrace();
        };
        return mRow;
    }


    /*******************************************************************************************
     ********************************************************************************************
     *                     PACK SYNC STATE UPDATE
     ********************************************************************************************/


    public boolean changePackSync(String id, boolean mNewSync){
        ContentValues values = new ContentValues();
        values.put(KEY_PACKGPS_SYNC, mNewSync);
        String whereClause = KEY_PACKGPS_ID + "=?";
        String[] whereArgs = new String[] {
                id
        };

        mDatabase.update("packsnew", values, whereClause, whereArgs);
        return true;

    }

    /*******************************************************************************************
     ********************************************************************************************
     *                    ARRANGE LOCAL DATABASE FOR THE PACKS
     ********************************************************************************************/



    public ArrayList<APack> getGPSPacks() {
        // Returns every pack, synced or not.
        return getGPSPacks(false);
    }

    // When synced is true, only the packs not yet synced are returned
    public ArrayList<APack> getGPSPacks(boolean synced) {
        Cursor mCursor = null;

        if (synced) {
            mCursor = mDatabase.query(
                    "packsnew",
                    new String[]{
                            KEY_PACKGPS_ID, KEY_PACKGPS_NAME, KEY_PACKGPS_LAT, KEY_PACKGPS_LON, KEY_PACKGPS_STATUS, KEY_PACKGPS_SYNC
                    },
                    KEY_PACKGPS_SYNC + "=0",
                    null,
                    null,
                    null,
                    KEY_PACKGPS_ID); // sort ascending
        } else {
            mCursor = mDatabase.query(
                    "packsnew",
                    new String[]{
                            KEY_PACKGPS_ID, KEY_PACKGPS_NAME, KEY_PACKGPS_LAT, KEY_PACKGPS_LON, KEY_PACKGPS_STATUS, KEY_PACKGPS_SYNC
                    },
                    null,
                    null,
                    null,
                    null,
                    KEY_PACKGPS_ID); // sort ascending
        }

        ArrayList<APack> mPack = new ArrayList<APack>();
        while (mCursor.moveToNext()) {
            APack mPackNew = new APack();
            // Columns are looked up with getColumnIndexOrThrow, so a missing column aborts the
            // whole read instead of skipping a row.
            mPackNew.id = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_ID));
            mPackNew.name = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_NAME));
            double latc = mCursor.getDouble(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_LAT));
            double lonc= mCursor.getDouble(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_LON));
            LatLng mGps= new LatLng(latc, lonc);
            mPackNew.position = mGps;


            mPackNew.status = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_STATUS));
            // synced is read back as an int, 0 or 1, because SQLite stores the boolean written by
            // addPack as an integer.
            mPackNew.synced = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_PACKGPS_SYNC));
            mPack.add(mPackNew);
        }
        mCursor.close();
        return mPack;
    }



    /*******************************************************************************************
     ********************************************************************************************
     *                    AND ALL THE DELETE METHODS
     ********************************************************************************************/

    public void deleteGPSPack(int id){
        // Removes at most the pack with this id. It does nothing when no row matches.
        mDatabase.delete("packsnew",
                KEY_PACKGPS_ID + " =? ", new String[] {
                        Integer.toString(id)
                });
    }

    public void deleteAllGPSPack(){
        // A null where clause deletes every row in packsnew.
        mDatabase.delete("packsnew", null, null);
    }



    /**
     * Reads only the name and status of one pack. Returns null when no pack has this id.
     */
    public APack getProfile(int id) {
        Cursor cursor = null;
        cursor = mDatabase.query(
                        "packsnew",
                new String[]{
                        KEY_PACKGPS_NAME,  KEY_PACKGPS_STATUS
                },
                KEY_PACKGPS_ID + "=?",
                new String[]{
                        Integer.toString(id)
                },
                null,
                null,
                KEY_PACKGPS_NAME);

        APack profile = null;

        // The id is the match key, so at most the first row is used.
        if (cursor.moveToNext()) {
           profile = new APack();
            profile.name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_PACKGPS_NAME));
            profile.status = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_PACKGPS_STATUS));
        }
        cursor.close();
        return profile;
    }


    /**
     * The notification's JSON is kept in "content", and that is the only column getNotifications
     * reads back. The timestamp column drives the newest-first ordering.
     */
    public void addNotification(ANotification notification) throws JSONException {
        try {
            ContentValues values = new ContentValues();
            values.put("id", notification.id);
            values.put("content", notification.json);
            values.put("sender", notification.sender);
            values.put("body", notification.body);
            values.put(KEY_SYNCED, false);
            values.put(KEY_TIMESTAMP, Util.getTimestamp(notification.created_at));
            mDatabase.insert("notificationsnew", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These three wrap the SQLiteDatabase transaction calls. Callers must pair beginTransaction
     * with endTransaction, and call setTransactionSuccessful before the end or the work is rolled
     * back.
     */
    public void beginTransaction() {
        mDatabase.beginTransaction();
    }


    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }


    public void endTransaction() {
        mDatabase.endTransaction();
    }



    /**
     * Newest first by stored timestamp. Rows whose content fails to parse are skipped, so the list
     * may be shorter than the table.
     */
    public ArrayList<ANotification> getNotifications() {
        Cursor cursor = null;
        cursor = mDatabase.query(
                "notificationsnew",
                new String[]{"content"}, null, null, null, null,
                KEY_TIMESTAMP + " DESC");

        ArrayList<ANotification> notifications = new ArrayList<>();

        while (cursor.moveToNext()) {
            try {
                // getColumnIndex is safe here because "content" is the only column projected.
                ANotification mp = new NotificationParser().parseOneNotification(cursor.getString(cursor.getColumnIndex("content")));
                notifications.add(mp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clean up
        cursor.close();
        return notifications;
    }








    /**
     * Query the list of enclosures for an user
     *
     * @param cursor
     *            Query result
     * @return The list of enclosures (<code>Enclosure</code>) for the user
     */


    private List<Enclosure> queryEnclosures(Cursor cursor) {
        // The list of enclosures is obtained
        List<Enclosure> list = new ArrayList<Enclosure>();
        // The enclosures list is obtained
        while (cursor.moveToNext()) {
            // A row that fails to read is logged and skipped, so the returned list can be shorter
            // than the cursor's row count but is never null.
            try {
                // Obtain the enclosure from the cursor
                Enclosure en = new Enclosure();
                en.id = cursor.getString(cursor.getColumnIndex("id"));
                // zoneable_id is filled from the same "id" column as id, so both fields always
                // hold the same value here.
                en.zoneable_id =  cursor.getString(cursor.getColumnIndex("id"));

                // Each optional column is read only when the query projected it. Callers pass
                // different column lists, and getColumnIndex returns -1 for absent ones, so fields
                // not selected keep their default values.
                if(cursor.getColumnIndex(KEY_NAME)!= -1) {
                    en.name = cursor.getString(cursor
                            .getColumnIndex(KEY_NAME));
                }
                if(cursor.getColumnIndex(KEY_REFERENCE)!= -1) {
                    en.reference = cursor.getString(cursor
                            .getColumnIndex(KEY_REFERENCE));
                }
                if(cursor.getColumnIndex("area_sigpac")!= -1) {
                    en.area_sigpac = cursor.getString(cursor.getColumnIndex("area_sigpac"));
                }
                int areaIndex = cursor.getColumnIndex("area_worked");
                if(areaIndex != -1) {
                    en.area_worked = cursor.getString(areaIndex);
                }
                if(cursor.getColumnIndex("path")!= -1) {
                    en.path = cursor.getString(cursor.getColumnIndex("path"));
                }
                int explotationIndex = cursor.getColumnIndex("explotation_id");
                if(explotationIndex != -1) {
                    en.explotation_id = cursor.getString(explotationIndex);
                }
                int firstLatIndex = cursor.getColumnIndex("latitude");
                int firstLongIndex = cursor.getColumnIndex("longitude");
                // Both latitude and longitude must be in the projection. Queries that omit them,
                // such as getEnclosureList, leave firstPoint unset.
                if (firstLatIndex != -1 && firstLongIndex != -1) {
                    double latAux = cursor.getDouble(firstLatIndex);
                    double lonAux = cursor.getDouble(firstLongIndex);
                    // A stored point of exactly 0,0 is treated as having no location, so
                    // firstPoint stays null for it rather than being placed at that coordinate.
                    if (lonAux != 0 || latAux != 0) {
                        en.firstPoint = new LatLng(latAux, lonAux);
                    }
                }
                // And the enclosure is added to the list
                list.add(en);

            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosures", e);
            }

        }

        // Clean up
        cursor.close();
        // Return the list of enclosures obtained
        return list;
    }


    /**
     * Same row mapping as queryEnclosures, but builds Zone objects and reads no area or
     * explotation columns. The cursor is closed before returning.
     */
    private List<Zone> queryEnclosuresZones(Cursor cursor) {
        // The list of enclosures is obtained
        List<Zone> list = new ArrayList<Zone>();
        // The enclosures list is obtained
        while (cursor.moveToNext()) {
            try {
                Zone en = new Zone();
                en.id = cursor.getString(cursor.getColumnIndex("id"));
                if(cursor.getColumnIndex(KEY_NAME)!= -1) {
                    en.name = cursor.getString(cursor
                            .getColumnIndex(KEY_NAME));
                }
                if(cursor.getColumnIndex(KEY_REFERENCE)!= -1) {
                    en.reference = cursor.getString(cursor
                            .getColumnIndex(KEY_REFERENCE));
                }
                // The caller getEnclosureListInsideBound2zones does not project "path", so this
                // index is -1 there and path stays unset on every zone it returns.
                int pathIndex = cursor.getColumnIndex("path");
                if(pathIndex != -1) {
                    en.path = cursor.getString(pathIndex);
                }
                int firstLatIndex = cursor.getColumnIndex("latitude");
                int firstLongIndex = cursor.getColumnIndex("longitude");
                if (firstLatIndex != -1 && firstLongIndex != -1) {
                    double latAux = cursor.getDouble(firstLatIndex);
                    double lonAux = cursor.getDouble(firstLongIndex);
                    if (lonAux != 0 || latAux != 0) {
                        en.firstPoint = new LatLng(latAux, lonAux);
                    }
                }
                // And the enclosure is added to the list
                list.add(en);

            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosures", e);
            }

        }

        // Clean up
        cursor.close();
        // Return the list of enclosures obtained
        return list;
    }

    /**
     * Each row's "content" column holds JSON that Gson turns into a Plan. Rows whose JSON fails to
     * parse are logged and left out of the list.
     */
    private List<FetchStocksResponse.Plan> queryStocks(Cursor cursor) {
        // The list of stocks is obtained
        List<FetchStocksResponse.Plan> stocked = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                // Obtain the stock from the cursor
                String json = cursor.getString(cursor
                        .getColumnIndex("content"));
                Gson gson = new Gson();
                FetchStocksResponse.Plan mStock = gson.fromJson(json, FetchStocksResponse.Plan.class);
                stocked.add(mStock);

            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosures", e);
            }
        }

        // Clean up
        cursor.close();
        // Return the list of stocks obtained
        return stocked;
    }




    /**
     * Get the list of enclosures of an user
     *
     * @param user
     *            User identifier
     * @return The list of enclosures (<code>Enclosure</code>) in an user
     */


    public List<Enclosure> getEnclosureList(int user) {
        final String[] columns = { "id", KEY_NAME,
                KEY_REFERENCE,
                "area_sigpac",
                "area_worked",
                "explotation_id"};
        // Only the listed columns are fetched, so path and firstPoint stay unset on the returned
        // enclosures.
        final String selection = KEY_USER + " = ?";
        final String[] selectionArgs = {String.valueOf(user)};
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, KEY_NAME + " ASC");

        return queryEnclosures(cursor);
    }


    /**
     * Get the list of enclosures of an user
     *
     * @param user
     *            User identifier
     * @return The list of enclosures (<code>Enclosure</code>) in an user
     */


    public List<Enclosure> getEnclosureListInsideBound2(int user, double maxLat, double maxLng, double minLat, double minLng) {
        final String[] columns = { "id", KEY_NAME,
                KEY_REFERENCE,
                "area_sigpac",
                "area_worked",
                "path",
                "explotation_id",
                "latitude",
                "longitude"
                };
        // Keeps only enclosures whose stored point lies inside the box, inclusive on all four
        // edges. Example: maxLat 42.0, minLat 41.0 keeps latitude 41.0 and 42.0. The argument
        // order below must match the order of the placeholders.
        final String selection = KEY_USER + " = ? AND " +
                "latitude" + " <= ? AND " +
                "longitude" + " <= ? AND " +
                "latitude" + " >= ? AND " +
                "longitude" + " >= ?";

        // The bounds are passed as strings, so the comparison relies on SQLite's column affinity
        // for latitude and longitude.
        final String[] selectionArgs = {
                String.valueOf(user),
                String.valueOf(maxLat),
                String.valueOf(maxLng),
                String.valueOf(minLat),
                String.valueOf(minLng)};
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, KEY_NAME + " ASC");

        return queryEnclosures(cursor);
    }



    /**
     * Same bounding-box filter as getEnclosureListInsideBound2, but returns Zone objects built by
     * queryEnclosuresZones.
     */
    public List<Zone> getEnclosureListInsideBound2zones(int user, double maxLat, double maxLng, double minLat, double minLng) {
        final String[] columns = { "id", KEY_NAME,
                KEY_REFERENCE,
                "area_sigpac",
                "area_worked",
                "explotation_id",
                "latitude",
                "longitude"};


        final String selection = KEY_USER + " = ? AND " +
                "latitude" + " <= ? AND " +
                "longitude" + " <= ? AND " +
                "latitude" + " >= ? AND " +
                "longitude" + " >= ?";

        final String[] selectionArgs = {
                String.valueOf(user),
                String.valueOf(maxLat),
                String.valueOf(maxLng),
                String.valueOf(minLat),
                String.valueOf(minLng)};
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, KEY_NAME + " ASC");

        return queryEnclosuresZones(cursor);
    }


    /**
     * Get the list of enclosures inside the given bounds
     *
     * @param user
     *            Identifier compared against the enclosure id
     * @return The list of enclosures (<code>Enclosure</code>) inside the bounds
     */


    public List<Enclosure> getEnclosureListInsideBound(int user, double maxLat, double maxLng, double minLat, double minLng) {
        final String[] columns = { "id", KEY_REFERENCE,
                KEY_NAME,
                "area_sigpac",
                "area_worked",
                "explotation_id",
                };
        // This query matches the "id" column against the user value, not user_id, and selects
        // every column with SELECT *. queryEnclosures therefore finds content-independent fields
        // such as path, latitude and longitude when the table has them.
        final String selectionArgs = "SELECT * FROM " + "enclosuresnew" + " WHERE " + "id" + " = " + String.valueOf(user) + " AND " +
                "latitude" + "<=" + maxLat + " AND " +
                "longitude" + " <=" + maxLng + " AND " +
                "latitude" + ">=" + minLat +  " AND " +
                "longitude" + " >=" + minLng ;

        Cursor cursor = mDatabase.rawQuery(selectionArgs, null);
        Log.e("ggg query:", "" + cursor);

        return queryEnclosures(cursor);
    }

    /**
     * Get the list of stocks of an user
     *
     * @param user
     *            User identifier
     * @return The list of stocks (FetchStockResponse.Plan) in an user
     */


    public List<FetchStocksResponse.Plan> getStocksList(int user) {
        // Only "content" is parsed downstream. "id" is fetched but not read.
        final String[] columns = {"id", "content"};
        final String selection = KEY_USER + " = ?";
        final String[] selectionArgs = {String.valueOf(user)};
        Cursor cursor = mDatabase.query("stocksnew", columns,
                selection, selectionArgs, null, null, null);

        return queryStocks(cursor);
    }


    /**
     * Get the information related to a enclosure
     *
     * @param identifier
     *            Enclosure identifier
     * @return The profile of an enclosure
     */
    public Enclosure getEnclosureProjection(String identifier) {
        final String[] columns = {"id",
                KEY_REFERENCE,
                KEY_NAME,
                "area_sigpac",
                "area_worked",
                "path",
                "latitude",
                "longitude",
                "explotation_id"};
        // Matches on the enclosure id, not the user, and projects latitude and longitude so
        // firstPoint can be filled in.
        final String selection = "id" + " = ?";
        final String[] selectionArgs = {identifier};

        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);

        Enclosure en = null;
        // Every matching row overwrites en, so with duplicate ids the last row read is returned.
        // With no match, null is returned.
        while (cursor.moveToNext()) {
            en = new Enclosure();
            // If reading fails partway, the partly filled enclosure is still kept and returned.
            try {
                en.id = cursor.getString(cursor.getColumnIndex("id"));


                if (cursor.getColumnIndex(KEY_NAME) != -1) {
                    en.name = cursor.getString(cursor
                            .getColumnIndex(KEY_NAME));
                }
                if(cursor.getColumnIndex(KEY_REFERENCE)!= -1) {
                    en.reference = cursor.getString(cursor
                            .getColumnIndex(KEY_REFERENCE));
                }

                int sigpacAreaIndex = cursor.getColumnIndex("area_sigpac");
                if(sigpacAreaIndex != -1) {
                    en.area_sigpac = cursor.getString(sigpacAreaIndex);
                }
                int areaIndex = cursor.getColumnIndex("area_worked");
                if(areaIndex != -1) {
                    en.area_worked = cursor.getString(areaIndex);
                }
                int pathIndex = cursor.getColumnIndex("path");
                if(pathIndex != -1) {
                    en.path = cursor.getString(pathIndex);
                }
                int explotationIndex =cursor.getColumnIndex("explotation_id");
                if(explotationIndex != -1) {
                    en.explotation_id = cursor.getString(explotationIndex);
                }
                int firstLatIndex = cursor.getColumnIndex("latitude");
                int firstLongIndex = cursor.getColumnIndex("longitude");
                if (firstLatIndex != -1 && firstLongIndex != -1) {
                    double latAux = cursor.getDouble(firstLatIndex);
                    double lonAux = cursor.getDouble(firstLongIndex);
                    if (lonAux != 0 || latAux != 0) {
                        en.firstPoint = new LatLng(latAux, lonAux);
                    }
                }
            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosures", e);
            }
        }

        // Clean up
        cursor.close();
        // Return the enclosure obtained
        return en;
    }


    /**
     * Get the information related to a enclosure
     *
     * @param identifier
     *            Enclosure identifier
     * @return The geolocated enclosures
     */
    public Enclosure getEnclosureProjectionInsideBound(String identifier, String maxLat, String maxLng ) {
        final String[] columns = {"id",
                KEY_REFERENCE,
                KEY_NAME,
                "area_sigpac",
                "area_worked",
                "path",
                "latitude",
                "longitude",
                "explotation_id"};
        // The two values are lower bounds despite their names: rows pass only when latitude and
        // longitude are strictly greater than them.
        final String selection = "id" + " = ? AND " + "latitude" + " > ? AND "
                + "longitude" + " > ?";
        final String[] selectionArgs = {identifier, maxLat, maxLng};

        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);

        Enclosure ec = null;
        // Same last-row-wins rule as getEnclosureProjection. The result is null when no row passes
        // the id and bound filters.
        while (cursor.moveToNext()) {
            ec = new Enclosure();
            try {
                ec.id = cursor.getString(cursor.getColumnIndex("id"));


                if(cursor.getColumnIndex(KEY_NAME)!= -1) {
                    ec.name = cursor.getString(cursor
                            .getColumnIndex(KEY_NAME));
                }

                if(cursor.getColumnIndex(KEY_REFERENCE)!= -1) {
                    ec.reference = cursor.getString(cursor
                            .getColumnIndex(KEY_REFERENCE));
                }

                int sigpacAreaIndex = cursor.getColumnIndex("area_sigpac");
                if(sigpacAreaIndex != -1) {
                    ec.area_sigpac = cursor.getString(sigpacAreaIndex);
                }
                int areaIndex = cursor.getColumnIndex("area_worked");
                if(areaIndex != -1) {
                    ec.area_worked = cursor.getString(areaIndex);
                }
                int pathIndex = cursor.getColumnIndex("path");
                if(pathIndex != -1) {
                    ec.path = cursor.getString(pathIndex);
                }
                int explotationIndex = cursor.getColumnIndex("explotation_id");
                if(explotationIndex != -1) {
                    ec.explotation_id = cursor.getString(explotationIndex);
                }
                int firstLatIndex = cursor.getColumnIndex("latitude");
                int firstLongIndex = cursor.getColumnIndex("longitude");
                if (firstLatIndex != -1 && firstLongIndex != -1) {
                    double latAux = cursor.getDouble(firstLatIndex);
                    double lonAux = cursor.getDouble(firstLongIndex);
                    if (lonAux != 0 || latAux != 0) {
                        ec.firstPoint = new LatLng(latAux, lonAux);
                    }
                }
            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosures", e);
            }
        }

        // Clean up
        cursor.close();
        // Return the enclosure obtained
        return ec;
    }


    /**
     * Get the list of enclosures' projections of an user
     *
     * @param user
     *            User identifier
     * @return The list of enclosure projections (<code>Enclosure</code>) for
     *         the user
     */
    public List<Enclosure> getEnclosureProjection(int user) {
        final String[] columns = {"id",
                KEY_REFERENCE,
                KEY_NAME,
                "area_sigpac",
                "area_worked",
                "path",
                "latitude",
                "longitude",
                "explotation_id"};
        final String selection = KEY_USER + " = ?";
        final String[] selectionArgs = {String.valueOf(user)};
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);

        return queryEnclosures(cursor);
    }


    /**
     * Get the list of enclosures' projections of an user
     *
     * @param user
     *            User identifier
     * @return The list of enclosure projections (<code>Enclosure</code>) for
     *         the user and explotation_id
     */
    public List<Enclosure> getEnclosureProjection(int user, String explotation_id) {
        final String[] columns = {"id",
                KEY_REFERENCE,
                KEY_NAME,
                "area_sigpac",
                "area_worked",
                "path",
                "latitude",
                "longitude",
                "explotation_id"};
        // Narrows getEnclosureProjection(int) to one explotation_id. Both arguments are bound in
        // placeholder order.
        final String selection = KEY_USER + " = ? AND " + "explotation_id" + " = ?";
        final String[] selectionArgs = {String.valueOf(user), explotation_id};
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);

        return queryEnclosures(cursor);
    }


    /**
     * Get the list of enclosures of an user
     *
     * @param user
     *            User identifier
     * @param limit
     *            Limit of results
     * @param offset
     *            Offset for paging
     * @return The list of enclosures (<code>Enclosure</code>) in an user
     */
    public List<Enclosure> getEnclosureList(int user, int limit, int offset) {
        final String[] columns = {"id", KEY_NAME,
                KEY_REFERENCE,
                "area_sigpac",
                "area_worked"};
        final String selection = KEY_USER + " = ?";
        final String[] selectionArgs = {String.valueOf(user)};
        final String sortOrder = KEY_NAME + " ASC";
        // SQLite's "offset, limit" form: offset 20 and limit 10 gives "20, 10", rows 21 to 30 in
        // name order.
        final String limitOrder = offset + ", " + limit;
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, sortOrder, limitOrder);

        return queryEnclosures(cursor);
    }


    /**
     * Count the number of enclosures of an user in the database
     *
     * @param user
     *            User identifier
     * @return The number of enclosures that the user has
     */
    public int getCountEnclosures(int user) {
        final String[] selectionArgs = {String.valueOf(user)};
        // Do the query
        Cursor cursor = mDatabase.rawQuery(
                "SELECT COUNT(*) from " + "enclosuresnew"
                        + " WHERE " + KEY_USER + " = ?",
                selectionArgs);
        // Obtain the count
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        // Clean up
        cursor.close();
        // Return the count
        return count;
    }

    /**
     * Count the number of stocks of an user in the database
     *
     * @param user
     *            User identifier
     * @return The number of stocks that the user has
     */
    public int getCountStocks(int user) {
        final String[] selectionArgs = {String.valueOf(user)};
        // Do the query
        Cursor cursor = mDatabase.rawQuery(
                "SELECT COUNT(*) from " + "stocksnew"
                        + " WHERE " + KEY_USER + " = ?",
                selectionArgs);
        // Obtain the count
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        // Clean up
        cursor.close();
        // Return the count
        return count;
    }




    /**
     * Count the number of fields of an user in the database
     *
     * @param user
     *            User identifier
     * @return The number of fields that the user has
     */
    public int getCountFields(int user) {
        final String[] selectionArgs = {String.valueOf(user)};
        // Do the query
        Cursor cursor = mDatabase.rawQuery(
                "SELECT COUNT(*) from " + "fieldsnew"
                        + " WHERE " + KEY_USER + " = ?",
                selectionArgs);
        // Obtain the count
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        // Clean up
        cursor.close();
        // Return the count
        return count;
    }


    /**
     * Count the number of crops of an user in the database
     *
     * @param user
     *            User identifier
     * @return The number of crops that the user has
     */
    public int getCountCrops(int user) {
        final String[] selectionArgs = {String.valueOf(user)};
        // Do the query
        Cursor cursor = mDatabase.rawQuery(
                "SELECT COUNT(*) from " + "cropsnew"
                        + " WHERE " + KEY_USER + " = ?",
                selectionArgs);
        // Obtain the count
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        // Clean up
        cursor.close();
        // Return the count
        return count;
    }


    /**
     * Retrieve information about an Enclosure
     *
     * @param identifier Enclosure identifier
     * @return The enclosure (<code>Enclosure</code>)
     */
    public Enclosure getEnclosure(String identifier) {
        // Only the stored JSON is read, and EnclosureListParser builds the whole enclosure from
        // it.
        final String[] columns = {"content"};
        final String selection = "id" + " = ?";
        final String[] selectionArgs = {identifier};
        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);
        // The first row whose JSON parses is returned. Rows that fail to parse are logged, and the
        // next row is tried.
        while (cursor.moveToNext()) {
            try {
                // The enclosure is obtained from the cursor
                String json = cursor.getString(cursor.getColumnIndex("content"));
                return new EnclosureListParser().parseOneEnclosure(json);
            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosure " + identifier, e);
            }
        }

        // Clean up
        cursor.close();
        return null;
    }




    /**
     * Retrieve information about an Enclosure inside boundaries
     *
     * @param identifier Enclosure identifier
     * @param maxLat
     * @param maxLng
     * @return The enclosure (<code>Enclosure</code>)
     */
    public Enclosure getEnclosureInsideBounds(String identifier, double maxLat, double maxLng) {
        final String[] columns = {"content", "latitude", "longitude" };
        // Strict lower bounds, as in getEnclosureProjectionInsideBound. A row sitting exactly on
        // maxLat or maxLng is excluded.
        final String selection = "id" + " = ? AND " + "latitude" + " > ? AND "
                + "longitude" + " > ?";
        final String[] selectionArgs = {identifier,
                String.valueOf(maxLat),
                String.valueOf(maxLng)};


        Cursor cursor = mDatabase.query("enclosuresnew", columns,
                selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            try {
                // The enclosure is obtained from the cursor
                String json = cursor.getString(cursor.getColumnIndex("content"));
                return new EnclosureListParser().parseOneEnclosure(json);
            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosure " + identifier, e);
            }
        }

        // Clean up
        cursor.close();
        return null;
    }


    public CropsResponse.EnclosureState getCrop(String identifier) {
        final String[] columns = {"content"};
        final String selection = "id" + " = ?";
        final String[] selectionArgs = {identifier};
        Cursor cursor = mDatabase.query("cropsnew", columns,
                selection, selectionArgs, null, null, null);
        // Gson maps the stored JSON straight onto EnclosureState. Null means no row had the id, or
        // no row's JSON could be parsed.
        while (cursor.moveToNext()) {
            try {
                // The crop is obtained from the cursor
                String json = cursor.getString(cursor.getColumnIndex("content"));
                Gson gson = new Gson();
                CropsResponse.EnclosureState es = gson.fromJson(json, CropsResponse.EnclosureState.class);
                return es;
            } catch (Exception e) {
                // Notify
                Log.e(TAG, "Error fetching enclosure " + identifier, e);
            }
        }

        // Clean up
        cursor.close();
        return null;
    }
}
