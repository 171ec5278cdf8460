package com.zaldafen.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import androidx.annotation.Nullable;
import com.zaldafen.domain.model.DejectionDestinationType;
import com.zaldafen.domain.model.DejectionTrail;
import com.zaldafen.domain.model.DestinationPoint;
import com.zaldafen.domain.model.OriginPoint;
import com.zaldafen.storage.api.FetchStocksResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseHelper {

    private SQLiteDatabase mDatabase;

    /**
     * Builds origin points from a cursor and loads each point's destinations with a nested query.
     * A row whose content is not valid JSON, or that fails to read, is logged and skipped, so the
     * list can be shorter than the row count. The cursor is closed here, so callers must not reuse
     * it.
     */
    private List<OriginPoint> queryOriginPoints(Cursor cursor){
        List<OriginPoint> origin_points = new ArrayList<>();

        while(cursor.moveToNext()) {
            try {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = (cursor.getInt(cursor.getColumnIndex("synced")) == 1);

                JSONObject o = new JSONObject(content);
                OriginPoint originPoint = new OriginPoint(o);
                originPoint.id = id;
                originPoint.synced = synced;
                // Destinations are looked up by the row id just read, so the point's id has to be
                // set first.
                originPoint.destinationPoints = getOriginDestinations(originPoint.id);
                // This overrides any flag taken from the JSON with what is actually stored in the
                // destination table.
                originPoint.hasDestinations = !originPoint.destinationPoints.isEmpty();
                // This is read only when the query selected "last_id". Callers that omit that
                // column make getColumnIndex return -1, the read throws, and the row is logged and
                // dropped, so the row is silently missing from the result.
                originPoint.last_id = cursor.isNull(cursor.getColumnIndex("last_id")) ? null : cursor.getInt(cursor.getColumnIndex("last_id"));
                origin_points.add(originPoint);
            }catch (Exception e){
                Log.e("APP/DATABASE", "Error fetching origin points: ", e);
                continue;
            }
        }
        cursor.close();

        return origin_points;
    }

    public List<DestinationPoint> getOriginDestinations(int origin_point_id){

        String[] columns = {"id", "content", "synced"};
        String selection = "origin_point_id = ?";
        String[] selectionArgs = { String.valueOf(origin_point_id) };

        Cursor cursor = mDatabase.query("destination_pointsnew", columns, selection, selectionArgs, null, null, "id DESC");
        List<DestinationPoint> destination_points = queryDestinationPoints(cursor);
        for(DestinationPoint destination_point: destination_points){
            // The origin id is set from the argument because the query does not select that
            // column.
            destination_point.origin_point_id = origin_point_id;
        }
        return destination_points;

    }

    private List<DestinationPoint> queryDestinationPoints(Cursor cursor){
        List<DestinationPoint> destination_points = new ArrayList<>();

        while(cursor.moveToNext()) {

            try {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = (cursor.getInt(cursor.getColumnIndex("synced")) == 1);

                JSONObject o = new JSONObject(content);
                DestinationPoint destination_point = new DestinationPoint(o);
                destination_point.id = id;
                destination_point.synced = synced;

                destination_points.add(destination_point);

            }catch (Exception e){
                Log.e("APP/DATABASE", "Error fetching destinations: ", e);
                continue;
            }
        }
        cursor.close();

        return destination_points;
    }

    public @Nullable OriginPoint getOriginPoint(int id){
        String[] columns = {"id", "content", "synced", "last_id"};
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };

        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null, null);
        List<OriginPoint> origin_points = queryOriginPoints(cursor);

        if(!origin_points.isEmpty()) return origin_points.get(0);

        // Fall back to a point whose previous id matches
        return getOriginPointByLastId(id);

    }

    private @Nullable OriginPoint getOriginPointByLastId(int last_id){
        String[] columns = {"id", "content", "synced", "last_id"};
        String selection = "last_id = ?";
        String[] selectionArgs = { String.valueOf(last_id) };

        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null, null);
        List<OriginPoint> origin_points = queryOriginPoints(cursor);

        if(!origin_points.isEmpty()) return origin_points.get(0);

        return null;
    }

    public @Nullable OriginPoint getLastCreatedOriginPoint(int user_id){

        OriginPoint lastSyncedOriginPoint = getLastSyncedOriginPoint(user_id);
        OriginPoint lastUnsyncedOriginPoint = getLastUnsyncedOriginPoint(user_id);

        if(lastSyncedOriginPoint != null && lastUnsyncedOriginPoint != null){
            // Synced rows have positive ids and unsynced rows have negative ids, so the magnitudes
            // are compared. Example: synced 120 against unsynced -130 gives 120 > 130 false, so
            // the unsynced point is returned. On equal magnitudes the unsynced one wins.
            return lastSyncedOriginPoint.id > Math.abs(lastUnsyncedOriginPoint.id) ? lastSyncedOriginPoint : lastUnsyncedOriginPoint;
        }else if(lastSyncedOriginPoint != null){
            return lastSyncedOriginPoint;
        }else if (lastUnsyncedOriginPoint != null){
            return lastUnsyncedOriginPoint;
        }
        return null;
    }

    private @Nullable OriginPoint getLastSyncedOriginPoint(int user_id){
        // This column list has no "last_id", so rows read by queryOriginPoints with it hit the
        // exception path and are skipped.
        String[] columns = {"id", "content", "synced"};
        String selection = "user_id = ? AND id > 0";
        String[] selectionArgs = {String.valueOf(user_id)};

        // Only rows with positive ids are considered, and the highest id comes first.
        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null, "id DESC", "1");
        List<OriginPoint> origin_points = queryOriginPoints(cursor);

        if(!origin_points.isEmpty()) return origin_points.get(0);
        return null;
    }

    private @Nullable OriginPoint getLastUnsyncedOriginPoint(int user_id){
        String[] columns = {"id", "content", "synced"};
        String selection = "user_id = ? AND id < 0";
        String[] selectionArgs = {String.valueOf(user_id)};

        // Unsynced ids are negative, so ascending order with limit 1 yields the most negative id,
        // the one with the largest magnitude. With ids -3, -7 and -12 this returns -12.
        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null, "id ASC", "1");
        List<OriginPoint> origin_points = queryOriginPoints(cursor);

        if(!origin_points.isEmpty()) return origin_points.get(0);
        return null;
    }

    public @Nullable OriginPoint getLastOpenOriginPoint(int user_id){
        // This column list has no "last_id", so rows read by queryOriginPoints with it hit the
        // exception path and are skipped.
        String[] columns = {"id", "content", "synced"};
        String selection = "user_id = ? AND has_destinations = ? AND finalized = ? AND has_errors = ?";
        String[] selectionArgs = {String.valueOf(user_id), "0", "0", "0"};
        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null, "id DESC", "1");
        List<OriginPoint> origin_points = queryOriginPoints(cursor);
        if(!origin_points.isEmpty()) return origin_points.get(0);
        return null;
    }

    /**
     * Updates when a point with this id (or last_id) exists, otherwise inserts. Only the insert
     * path writes user_id, kind, id and destination rows.
     */
    public boolean saveOriginPoint(OriginPoint originPoint, int user_id){
        if(originExists(originPoint.id)) return updateOriginPoint(originPoint);
        return insertOriginPoint(originPoint, user_id);
    }

    /**
     * Existence goes through getOriginPoint, so an id that matches only some row's last_id also
     * counts as existing. The update that follows then matches on id and can affect zero rows.
     */
    private boolean originExists(int origin_id){
        return (getOriginPoint(origin_id) != null);
    }

    private boolean insertOriginPoint(OriginPoint originPoint, int user_id){
        ContentValues values = new ContentValues();

        values.put("id", originPoint.id);
        values.put("content", originPoint.payload.toString());
        values.put("user_id", user_id);
        values.put("synced", originPoint.synced?"1":"0");
        values.put("kind", originPoint.kind);
        try {
            // If the payload has no "registration_number", the column is left unset and the insert
            // still goes ahead.
            values.put("registration_number", originPoint.payload.getString("registration_number"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("has_destinations", originPoint.hasDestinations?"1":"0");
        values.put("has_errors", originPoint.hasErrors()?"1":"0");
        values.put("finalized", originPoint.finalized?"1":"0");
        values.put("last_id", originPoint.last_id);
        values.put("entity_id", originPoint.entity_id);

        // The origin row must be written before its destinations, because insertDestinationPoint
        // reads it back with getOriginPoint.
        long id = mDatabase.insert("origin_pointsnew", null, values);

        // Each destination insert also reloads this origin and appends the destination's payload
        // to its "destination_points" JSON array. If that array was already filled from the
        // original payload, entries can appear twice in the stored content.
        if(originPoint.hasDestinations) for(DestinationPoint destinationPoint: originPoint.destinationPoints) insertDestinationPoint(destinationPoint, originPoint.id, user_id);
        return id > 0;
    }

    private boolean updateOriginPoint(OriginPoint originPoint){

        ContentValues values = new ContentValues();

        values.put("content", originPoint.payload.toString());
        values.put("synced", originPoint.synced?"1":"0");
        try {
            values.put("registration_number", originPoint.payload.getString("registration_number"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("has_destinations", originPoint.hasDestinations?"1":"0");
        values.put("has_errors", originPoint.hasErrors()?"1":"0");
        values.put("finalized", originPoint.finalized?"1":"0");
        values.put("last_id", originPoint.last_id);
        values.put("entity_id", originPoint.entity_id);

        String whereClause = "id = ?";
        String[] whereArgs = { String.valueOf(originPoint.id) };

        int rowsAffected = mDatabase.update("origin_pointsnew", values, whereClause, whereArgs);
        return rowsAffected > 0;
    }

    public boolean deleteOriginPoints(int user_id){
        try {
            String whereClause = "user_id = ? AND synced = ?";
            String[] whereArgs = { String.valueOf(user_id), "1" };
            mDatabase.delete("origin_pointsnew", whereClause, whereArgs);
            // Destination rows are deleted by their own user_id and synced flag, not by their
            // origin. Unsynced destinations of synced origins therefore remain. Dejection trails
            // are not touched.
            mDatabase.delete("destination_pointsnew", whereClause, whereArgs);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes the origin with its destinations and trails. Each delete runs separately with no
     * transaction, so a failure partway leaves the earlier deletes applied.
     */
    public void deleteOriginPoint(int origin_point_id){
        try {
            String whereClause = "id = ?";
            String[] whereArgs = { String.valueOf(origin_point_id) };
            mDatabase.delete("origin_pointsnew", whereClause, whereArgs);
            mDatabase.delete("destination_pointsnew", "origin_point_id = ?", whereArgs);
            mDatabase.delete("dejections_trailsnew", "origin_point_id = ?", whereArgs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean saveDestinationPoint(DestinationPoint destinationPoint, int origin_point_id, int user_id){

        if(destinationExists(destinationPoint.id)) return updateDestinationPoint(destinationPoint);
        return insertDestinationPoint(destinationPoint, origin_point_id, user_id);
    }

    private boolean destinationExists(int destination_id){
        return (getDestinationPoint(destination_id) != null);
    }

    /**
     * Inserts the destination row, then marks the origin as having destinations and appends this
     * payload to the origin's stored JSON. The return value reflects only the destination insert.
     * The origin update runs even if that insert failed.
     */
    private boolean insertDestinationPoint(DestinationPoint destinationPoint, int origin_point_id, int user_id){
        boolean ret = true;
        ContentValues values = new ContentValues();

        values.put("id", destinationPoint.id);
        values.put("content", destinationPoint.payload.toString());
        values.put("origin_point_id", origin_point_id);
        values.put("kind", destinationPoint.kind);
        values.put("user_id", user_id);
        values.put("synced", destinationPoint.synced?"1":"0");
        long id = mDatabase.insert("destination_pointsnew", null, values);


        ContentValues values2 = new ContentValues();

        // The origin is re-read from the database, so a point that exists only in memory is not
        // picked up here. If the origin resolves through last_id, the update below still targets
        // origin_point_id.
        OriginPoint originPoint = getOriginPoint(origin_point_id);

        if (originPoint != null) {
            JSONObject originPointPayload = originPoint.payload;

            try{
                if(originPointPayload.has("destination_points")) {
                    JSONArray destinationPointsArray = originPointPayload.getJSONArray("destination_points");
                    destinationPointsArray.put(destinationPoint.payload);
                    originPointPayload.put("destination_points", destinationPointsArray);
                }else{
                    JSONArray destinationPointsArray = new JSONArray();
                    destinationPointsArray.put(destinationPoint.payload);
                    originPointPayload.put("destination_points", destinationPointsArray);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

            values2.put("content", originPointPayload.toString());
        }
        // This is set even when the origin was not found. In that case the update matches no row.
        values2.put("has_destinations", "1");
        String whereClause = "id = ?";
        String[] whereArgs = {String.valueOf(origin_point_id)};

        mDatabase.update("origin_pointsnew", values2, whereClause, whereArgs);

        ret = id > 0;

        return ret;
    }

    private boolean updateDestinationPoint(DestinationPoint destinationPoint){

        ContentValues values = new ContentValues();

        values.put("content", destinationPoint.payload.toString());
        values.put("synced", destinationPoint.synced?"1":"0");
        values.put("kind", destinationPoint.kind);
        String whereClause = "id = ?";
        String[] whereArgs = { String.valueOf(destinationPoint.id) };

        int rowsAffected = mDatabase.update("destination_pointsnew", values, whereClause, whereArgs);
        return rowsAffected > 0;
    }

    /**
     * Re-points children from one origin id to another, for example from a local negative id to
     * the id assigned after sync. This should run together with updateDejectionTrailsReferences so
     * that both child tables follow the origin.
     */
    public void updateDestionationPointsReferenes(int originId, int dbOriginId){

        ContentValues values = new ContentValues();
        values.put("origin_point_id", dbOriginId);

        String whereClause = "origin_point_id = ?";
        String[] whereArgs = { String.valueOf(originId) };
        mDatabase.update("destination_pointsnew", values, whereClause, whereArgs);

    }

    public void updateDejectionTrailsReferences(int originId, int dbOriginId){
        ContentValues values = new ContentValues();
        values.put("origin_point_id", dbOriginId);

        String whereClause = "origin_point_id = ?";
        String[] whereArgs = { String.valueOf(originId) };
        mDatabase.update("dejections_trailsnew", values, whereClause, whereArgs);
    }

    public @Nullable DestinationPoint getDestinationPoint(int id){
        String[] columns = {"id", "content", "synced"};
        String selection = "id = ?";
        String[] selectionArgs = { String.valueOf(id) };

        Cursor cursor = mDatabase.query("destination_pointsnew", columns, selection, selectionArgs, null, null, null);
        List<DestinationPoint> destination_points = queryDestinationPoints(cursor);

        if(!destination_points.isEmpty()) return destination_points.get(0);

        return null;

    }

    public @Nullable DestinationPoint getLastCreatedDestinationPoint(int user_id, DejectionDestinationType kind){

        DestinationPoint lastSyncedDestinationPoint = getLastSyncedDestinationPoint(user_id, kind);
        DestinationPoint lastUnsyncedDestinationPoint = getLastUnsyncedDestinationPoint(user_id, kind);

        if(lastSyncedDestinationPoint != null && lastUnsyncedDestinationPoint != null){
            return lastSyncedDestinationPoint.id > Math.abs(lastUnsyncedDestinationPoint.id) ? lastSyncedDestinationPoint : lastUnsyncedDestinationPoint;
        }else if(lastSyncedDestinationPoint != null){
            return lastSyncedDestinationPoint;
        }else if (lastUnsyncedDestinationPoint != null){
            return lastUnsyncedDestinationPoint;
        }
        return null;
    }

    /**
     * A null kind drops the kind filter and searches every kind.
     */
    private @Nullable DestinationPoint getLastSyncedDestinationPoint(int user_id, DejectionDestinationType kind){
        String[] columns = {"id", "content", "synced"};
        String selection = "";
        String[] selectionArgs = {};

        if(kind == null){
            selection = "user_id = ? AND id > 0";
            selectionArgs = new String[] { String.valueOf(user_id) };
        }else{
            selection = "user_id = ? AND kind = ? AND id > 0";
            selectionArgs = new String[] { String.valueOf(user_id), kind.getValue() };
        }

        Cursor cursor = mDatabase.query("destination_pointsnew", columns, selection, selectionArgs, null, null,"id DESC", "1");
        List<DestinationPoint> destination_points = queryDestinationPoints(cursor);
        if(!destination_points.isEmpty()) return destination_points.get(0);
        return null;
    }

    private @Nullable DestinationPoint getLastUnsyncedDestinationPoint(int user_id, DejectionDestinationType kind){
        String[] columns = {"id", "content", "synced"};
        String selection = "";
        String[] selectionArgs = {};

        if(kind == null){
            selection = "user_id = ? AND id < 0";
            selectionArgs = new String[] { String.valueOf(user_id) };
        }else{
            selection = "user_id = ? AND kind = ? AND id < 0";
            selectionArgs = new String[] { String.valueOf(user_id), kind.getValue() };
        }

        Cursor cursor = mDatabase.query("destination_pointsnew", columns, selection, selectionArgs, null, null,"id ASC", "1");
        List<DestinationPoint> destination_points = queryDestinationPoints(cursor);
        if(!destination_points.isEmpty()) return destination_points.get(0);
        return null;
    }

    public boolean deleteDestinationPoint(int id){
        try {
            String whereClause = "id = ?";
            String[] whereArgs = { String.valueOf(id) };
            mDatabase.delete("destination_pointsnew", whereClause, whereArgs);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public List<OriginPoint> getUnsyncedOriginPoints(int user_id){
        // This column list has no "last_id", so rows read by queryOriginPoints with it hit the
        // exception path and are skipped.
        String[] columns = {"id", "content", "synced"};
        String selection = "user_id = ? AND synced = ?";
        String[] selectionArgs = {String.valueOf(user_id), "0"};
        Cursor cursor = mDatabase.query("origin_pointsnew", columns, selection, selectionArgs, null, null,"id DESC");
        List<OriginPoint> origin_points = queryOriginPoints(cursor);
        if(!origin_points.isEmpty()) return origin_points;
        return new ArrayList<>();
    }

    public List<FetchStocksResponse.Plan> getUnsyncedStocks(int userId) {
        String[] columns = {"id", "content", "synced"};
        String selection = "user_id = ? AND synced = ?";
        String[] selectionArgs = {String.valueOf(userId), "0"};
        Cursor cursor = mDatabase.query("stocksnew", columns, selection, selectionArgs, null, null,"id DESC");
        return queryStocks(cursor);

    }

    public List<DestinationPoint> getUnsyncedDestinationPoints(int user_id){
        String[] columns = {"id", "content", "synced", "origin_point_id"};
        String selection = "user_id = ? AND synced = ?";
        String[] selectionArgs = {String.valueOf(user_id), "0"};
        Cursor cursor = mDatabase.query("destination_pointsnew", columns, selection, selectionArgs, null, null,"id DESC");
        List<DestinationPoint> destination_points = new ArrayList<>();

        while(cursor.moveToNext()) {

            try {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                boolean synced = (cursor.getInt(cursor.getColumnIndex("synced")) == 1);
                // origin_point_id is selected here so that each unsynced destination keeps its
                // parent link. queryDestinationPoints does not read that column.
                int origin_point_id = (cursor.getInt(cursor.getColumnIndex("origin_point_id")));

                JSONObject o = new JSONObject(content);
                DestinationPoint destination_point = new DestinationPoint(o);
                destination_point.id = id;
                destination_point.synced = synced;
                destination_point.origin_point_id = origin_point_id;
                destination_points.add(destination_point);

            }catch (Exception e){
                Log.e("APP/DATABASE", "Error fetching destinations: ", e);
                continue;
            }
        }
        cursor.close();

        if(!destination_points.isEmpty()) return destination_points;
        return new ArrayList<>();
    }

    public List<DejectionTrail> getUnsyncedDejectionTrails(int user_id){
        String[] columns = {"id", "content", "synced", "origin_point_id"};
        String[] selectionArgs = {String.valueOf(user_id), "0"};
        // Rows are ordered by origin so that trails for the same origin come back together.
        Cursor cursor = mDatabase.query("dejections_trailsnew", columns, "user_id = ? AND synced = ?", selectionArgs, null, null,"origin_point_id ASC", null);
        return queryDejectionTrail(cursor);
    }

    private List<DejectionTrail> queryDejectionTrail(Cursor cursor){

        List<DejectionTrail> trail = new ArrayList<>();

        while(cursor.moveToNext()) {

            try {
                JSONObject o = new JSONObject(cursor.getString(cursor.getColumnIndex("content")));
                DejectionTrail trailPoint = new DejectionTrail(o);
                trailPoint.id = cursor.getInt(cursor.getColumnIndex("id"));
                trailPoint.synced = (cursor.getInt(cursor.getColumnIndex("synced")) == 1);
                trailPoint.origin_point_id = cursor.getInt(cursor.getColumnIndex("origin_point_id"));
                trail.add(trailPoint);
            }catch (Exception e){
                Log.e("APP/DATABASE", "Error fetching trail: ", e);
                continue;
            }
        }
        cursor.close();
        return trail;

    }

    /**
     * This always returns true, whether or not a row was deleted.
     */
    public boolean deleteTrailPoint(int trail_point_id){
        String whereClause = "id = ?";
        String[] whereArgs = { String.valueOf(trail_point_id) };
        mDatabase.delete("dejections_trailsnew", whereClause, whereArgs);

        return true;
    }

    public boolean createTrailPoint(DejectionTrail trailPoint, int origin_point_id, int user_id){
        ContentValues values = new ContentValues();
        values.put("id", trailPoint.id);
        values.put("content", trailPoint.payload.toString());
        values.put("origin_point_id", origin_point_id);
        values.put("user_id", user_id);
        values.put("synced", trailPoint.synced?"1":"0");

        // A row id from insert that is not positive counts as failure. SQLiteDatabase.insert
        // returns -1 on error.
        long id = mDatabase.insert("dejections_trailsnew",null, values);

        return id > 0;
    }

    public @Nullable DejectionTrail getLastCreatedTrailPoint(int user_id){

        DejectionTrail lastSyncedTrailPoint = getLastSyncedTrailPoint(user_id);
        DejectionTrail lastUnsyncedTrailPoint = getLastUnsyncedTrailPoint(user_id);

        if(lastSyncedTrailPoint != null && lastUnsyncedTrailPoint != null){
            return lastSyncedTrailPoint.id > Math.abs(lastUnsyncedTrailPoint.id) ? lastSyncedTrailPoint : lastUnsyncedTrailPoint;
        }else if(lastSyncedTrailPoint != null){
            return lastSyncedTrailPoint;
        }else if (lastUnsyncedTrailPoint != null){
            return lastUnsyncedTrailPoint;
        }
        return null;
    }

    private @Nullable DejectionTrail getLastSyncedTrailPoint(int user_id){
        String[] columns = {"id", "content", "synced", "origin_point_id"};
        String selection = "user_id = ? AND id > 0";
        String[] selectionArgs = {String.valueOf(user_id)};

        Cursor cursor = mDatabase.query("dejections_trailsnew", columns, selection, selectionArgs, null, null,"id DESC", "1");
        List<DejectionTrail> trails_points = queryDejectionTrail(cursor);
        if(!trails_points.isEmpty()) return trails_points.get(0);

        return null;
    }

    private @Nullable DejectionTrail getLastUnsyncedTrailPoint(int user_id){
        String[] columns = {"id", "content", "synced", "origin_point_id"};
        String selection = "user_id = ? AND id < 0";
        String[] selectionArgs = {String.valueOf(user_id)};

        Cursor cursor = mDatabase.query("dejections_trailsnew", columns, selection, selectionArgs, null, null,"id ASC", "1");
        List<DejectionTrail> trails_points = queryDejectionTrail(cursor);

        if(!trails_points.isEmpty()) return trails_points.get(0);
        return null;
    }

    /**
     * Matches on tbl_name in sqlite_master, so an index or trigger whose tbl_name equals the name
     * also counts as existing.
     */
    public boolean tableExists(String tableName) {
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        boolean tableExists = false;
        try (Cursor cursor = mDatabase.rawQuery(query, new String[]{ String.valueOf(tableName) })) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    tableExists = true;
                }
            }
        }
        return tableExists;
    }

    /**
     * The table name argument is not used. This always creates "balesnew", and it throws if that
     * table already exists, so check with tableExists first.
     */
    public void createTable(String tableName){
        String createTableQuery = "CREATE TABLE balesnew (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "bale_id INTEGER UNIQUE, " +
                "user_id INTEGER, " +
                "packed BOOLEAN, " +
                "collected BOOLEAN, " +
                "stored BOOLEAN, " +
                "transport_id INTEGER, " +
                "sigpac STRING, " +
                "packing_latitude STRING, " +
                "packing_longitude STRING, " +
                "packing_recorded_at STRING, " +
                "packing_recorded_timestamp INTEGER, " +
                "packing_locator_id STRING, " +
                "collecting_latitude STRING, " +
                "collecting_longitude STRING, " +
                "collecting_recorded_at STRING, " +
                "collecting_recorded_timestamp INTEGER, " +
                "collecting_locator_id STRING" +
                ");";
        mDatabase.execSQL(createTableQuery);
    }

}
