/*
 * Caches bales and bale transports per user in two SQLite tables, balesnew and balestransportsnew.
 * The save methods create these tables on first use, and the read methods return empty lists until
 * then. Saves run in one transaction and upsert by bale_id: an insert that meets an existing
 * bale_id is ignored, and the row is then updated. Date strings become epoch milliseconds on the
 * way in, so reads can filter a time window by number, and a machine list adds an OR filter over
 * locator ids. Private parse helpers map between ContentValues, cursor rows and the Bale and
 * Transport objects.
 */
package com.zaldafen.data.local

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.response.Bale
import com.zaldafen.domain.response.transports.Transport
import com.zaldafen.storage.api.ZaldafenStore

import java.text.SimpleDateFormat
import java.util.Date

class BalesLocalRepository internal constructor(private val store: ZaldafenStore) {

    /**
     * Returns the current user's bales whose packing or collecting timestamp lies inside
     * starTimestamp to endTimestamp, inclusive at both ends, narrowed to the given machines. The
     * time test and the machine test are checked separately. With a window of 1000 to 2000 and one
     * machine L1, a bale packed at 1500 by L2 and collected at 3000 by L1 still matches: its
     * packing time fits, and its collecting locator fits.
     */
    fun getBales(starTimestamp: Long, endTimestamp: Long, machinesList: ArrayList<Machine>): List<Bale> {
        val database = store.database.database
        val bales: MutableList<Bale> = ArrayList()

        // The table is created only by saveBales, so without this check the query would fail with
        // no such table.
        if (!store.database.tableExists("balesnew")) return bales

        // The user id and timestamps are joined into the SQL as plain numbers; only the locator
        // ids pass through sqlEscapeString.
        val cursor = database.query(
            "balesnew",
            null,
            "user_id = " + store.currentUserId + " AND " +
                    "(((packing_recorded_timestamp >= " +  starTimestamp + " AND " +
                    "packing_recorded_timestamp <= " + endTimestamp + ")" +
                    " OR (" +
                    "collecting_recorded_timestamp >= " +  starTimestamp + " AND " +
                    "collecting_recorded_timestamp <= " + endTimestamp + "))" +
                    parseMachinesIds(machinesList) + ")",
            null,
            null,
            null,
            null
        )
        // Rows that fail to parse are printed and skipped.
        while (cursor.moveToNext()) {
            try {
                bales.add(parseDataBaseToObject(cursor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return bales
    }

    /**
     * Works like getBales: it returns an empty list until saveBalesTransports has created the
     * table. The machine filter comes from parseTransportsMachinesIds and adds nothing when no
     * machines are given.
     */
    fun getBalesTransports(starTimestamp: Long, endTimestamp: Long, machinesList: ArrayList<Machine>): List<Transport> {
        val database = store.database.database
        val bales: MutableList<Transport> = ArrayList()

        if (!store.database.tableExists("balestransportsnew")) return bales

        val cursor = database.query(
            "balestransportsnew",
            null,
            "user_id = " + store.currentUserId + " AND " +
                    "(((startedAt >= " + starTimestamp + ")" +
                    " OR (startedAt >= " + starTimestamp+ "))" +
                    parseTransportsMachinesIds(machinesList) + ")",
            null,
            null,
            null,
            null
        )
        while (cursor.moveToNext()) {
            try {
                bales.add(parseDataBaseToObjectt(cursor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return bales
    }

    /**
     * For each machine it appends an OR pair on packing_locator_id and collecting_locator_id, with
     * the id quoted by sqlEscapeString. It then cuts the trailing " OR " (four characters) and
     * closes the bracket. One machine L1 gives " AND (packing_locator_id = 'L1' OR
     * collecting_locator_id = 'L1')". An empty list returns an empty string, so the caller's WHERE
     * clause stays valid.
     */
    private fun parseMachinesIds(machinesList: ArrayList<Machine>): String {
        var text = " AND ("
        machinesList.forEach {
            val locatorId = DatabaseUtils.sqlEscapeString("${it.locatorId}")
            text += "packing_locator_id = $locatorId OR " +
                    "collecting_locator_id = $locatorId OR "
        }
        return if(machinesList.size > 0) text.substring(0, text.length - 4) + ")" else ""
    }

    /**
     * Built the same way as parseMachinesIds, against the transports table's locatorId column. The
     * result is placed just before the closing bracket of the caller's WHERE clause.
     */
    private fun parseTransportsMachinesIds(machinesList: ArrayList<Machine>): String {
        var text = " AND ("
        machinesList.forEach {
            Log.e("mmm id", it.locatorId)
            val locatorId = DatabaseUtils.sqlEscapeString("${it.locatorId}")
            text += "locatorId = $locatorId OR " +
                    "locatorId = $locatorId OR "
        }
        return if(machinesList.size > 0) text.substring(0, text.length - 4) + ")" else ""
    }

    /**
     * Each bale is upserted under the user_id it carries. Unlike the applicator and breeder saves,
     * nothing is deleted first, so cached bales that are not in the list stay.
     */
    fun saveBales(bales: List<Bale>) {
        // bale_id is UNIQUE, and that is what lets the conflict-ignore insert below detect a bale
        // that is already stored.
        if (!store.database.tableExists("balesnew")) {
            store.database.database.execSQL(
                "CREATE TABLE balesnew (" +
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
                        "collecting_locator_id STRING);"
            )
        }

        val helper = store.database
        helper.beginTransaction()

        for (bale in bales) {
            try {
                val values = parseObjectToDataBase(bale)
                // With CONFLICT_IGNORE, a duplicate bale_id returns -1 instead of throwing, and
                // the update then overwrites the stored row. Saving bale 42 twice therefore leaves
                // one row holding the second save's values.
                val result = helper.database.insertWithOnConflict(
                    "balesnew",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE
                )
                if (result == -1L) {
                    helper.database.update(
                        "balesnew",
                        values,
                        "bale_id=?",
                        arrayOf(bale.baleId.toString())
                    )
                }
            }catch (e: Exception){
                // An exception on one bale is logged and the loop continues, so the transaction is
                // still marked successful and the other bales are committed.
                Log.d("SQL ERROR", e.message.toString())
            }
        }

        helper.setTransactionSuccessful()
        helper.endTransaction()
    }

    /**
     * Uses the same upsert as saveBales, keyed on the transport's id, which is stored in the
     * bale_id column.
     */
    fun saveBalesTransports(bales: List<Transport>) {
        if (!store.database.tableExists("balestransportsnew")) {
            store.database.database.execSQL(
                "CREATE TABLE balestransportsnew (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "bale_id INTEGER UNIQUE, " +
                        "user_id INTEGER, " +
                        "balesCount INTEGER, " +
                        "duration STRING, " +
                        "machineName STRING, " +
                        "machineId STRING, " +
                        "startedAt STRING, " +
                        "locatorId STRING);"
            )
        }

        val helper = store.database
        helper.beginTransaction()

        for (bale in bales) {
            try {
                val values = parseObjectToDataBase(bale)
                val result = helper.database.insertWithOnConflict(
                    "balestransportsnew",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE
                )
                if (result == -1L) {
                    helper.database.update(
                        "balestransportsnew",
                        values,
                        "bale_id=?",
                        arrayOf(bale.id.toString())
                    )
                }
            }catch (e: Exception){
                Log.d("SQL ERROR", e.message.toString())
            }
        }

        helper.setTransactionSuccessful()
        helper.endTransaction()
    }

    /**
     * Deletes by bale_id for any user, one statement per id with no transaction; an unknown id
     * deletes nothing.
     */
    fun deleteBales(baleIds: List<String>) {
        for (baleId in baleIds) {
            store.database.database.delete("balesnew", "bale_id = ?", arrayOf(baleId))
        }
    }

    private fun clearBales(database: SQLiteDatabase) {
        database?.delete("balesnew", null, null)
    }

    /**
     * Gives the current user's row with the highest autoincrement id. An update after an ignored
     * insert keeps the old id, so re-saving an existing bale does not make it the last one.
     * Returns null when the user has no bales or the row fails to parse.
     */
    val lastBale: Bale?
        get() {
            val cursor = store.database.database.query(
                "balesnew",
                null,
                "user_id = ?",
                arrayOf(store.currentUserId.toString()),
                null,
                null,
                "id desc",
                "1"
            )

            while (cursor.moveToNext()) {
                try {
                    val bale = parseDataBaseToObject(cursor)
                    cursor.close()
                    return bale
                } catch (e: Exception){
                    e.printStackTrace()
                }
            }
            cursor.close()
            return null
        }

    /**
     * Boolean columns hold integers, so 1 reads as true and any other value as false. The
     * timestamp columns are not read back; the recorded_at strings carry the dates.
     */
    private fun parseDataBaseToObject(cursor: Cursor): Bale {
        return Bale(
            cursor.getInt(cursor.getColumnIndex("bale_id")),
            cursor.getInt(cursor.getColumnIndex("user_id")),
            cursor.getInt(cursor.getColumnIndex("packed")) == 1,
            cursor.getInt(cursor.getColumnIndex("collected")) == 1,
            cursor.getInt(cursor.getColumnIndex("stored")) == 1,
            cursor.getString(cursor.getColumnIndex("transport_id")),
            cursor.getString(cursor.getColumnIndex("sigpac")),
            cursor.getString(cursor.getColumnIndex("packing_latitude")),
            cursor.getString(cursor.getColumnIndex("packing_longitude")),
            cursor.getString(cursor.getColumnIndex("packing_recorded_at")),
            cursor.getString(cursor.getColumnIndex("packing_locator_id")),
            cursor.getString(cursor.getColumnIndex("collecting_latitude")),
            cursor.getString(cursor.getColumnIndex("collecting_longitude")),
            cursor.getString(cursor.getColumnIndex("collecting_recorded_at")),
            cursor.getString(cursor.getColumnIndex("collecting_locator_id"))
        )
    }

    /**
     * Only the stored columns are filled, and the other string arguments of Transport receive
     * empty strings. startedAt, held as milliseconds, is turned back into a date string.
     */
    private fun parseDataBaseToObjectt(cursor: Cursor): Transport {

        return Transport(
            cursor.getInt(cursor.getColumnIndex("balesCount")),
            "","",
            cursor.getDouble(cursor.getColumnIndex("duration")),
            "",
            cursor.getString(cursor.getColumnIndex("bale_id")),
            "",
            cursor.getString(cursor.getColumnIndex("locatorId")),
            cursor.getInt(cursor.getColumnIndex("machineId")),
            cursor.getString(cursor.getColumnIndex("machineName")),
            "",
            getDateString(cursor.getLong(cursor.getColumnIndex("startedAt"))),
            "",
            cursor.getInt(cursor.getColumnIndex("user_id"))
        )
    }

    /**
     * Also derives the two recorded_timestamp columns that getBales filters on. A null date gives
     * -1, which lies below any window that starts at zero or later. A null locator id is stored as
     * an empty string.
     */
    private fun parseObjectToDataBase(bale: Bale): ContentValues {
        val values = ContentValues()
        values.put("bale_id", bale.baleId)
        values.put("user_id", bale.userId)
        values.put("packed", bale.packed)
        values.put("collected", bale.collected)
        values.put("stored", bale.stored)
        values.put("transport_id", bale.transportId)
        values.put("sigpac", bale.sigpacReference)
        values.put("packing_latitude", bale.packingLatitude)
        values.put("packing_longitude", bale.packingLongitude)
        values.put("packing_recorded_at", bale.packingRecordedAt)
        values.put("packing_recorded_timestamp", getDateTimestamp(bale.packingRecordedAt))
        if(bale.packingLocatorId != null)
            values.put("packing_locator_id", bale.packingLocatorId)
        else
            values.put("packing_locator_id", "")
        values.put("collecting_latitude", bale.collectingLatitude)
        values.put("collecting_longitude", bale.collectingLongitude)
        values.put("collecting_recorded_at", bale.collectingRecordedAt)
        values.put("collecting_recorded_timestamp", getDateTimestamp(bale.collectingRecordedAt))
        if(bale.collectingLocatorId != null)
            values.put("collecting_locator_id", bale.collectingLocatorId)
        else
            values.put("collecting_locator_id", "")

        return values
    }

    private fun parseObjectToDataBase(bale: Transport): ContentValues {
        val values = ContentValues()
        values.put("bale_id", bale.id)
        values.put("user_id", bale.userId)
        values.put("balesCount", bale.balesCount)
        values.put("duration", bale.duration)
        values.put("machineName", bale.machineName)
        values.put("machineId", bale.machineId)
        // startedAt is stored as epoch milliseconds, so the filter compares numbers; getDateString gives the
        // string back.
        values.put("startedAt", getDateTimestamp(bale.startedAt))
        values.put("locatorId", bale.locatorId)

        return values
    }

    /**
     * A string that does not fit the pattern makes parse throw. The save loops catch that
     * exception, log it and skip that record.
     */
    private fun getDateTimestamp(dateString: String?): Long {
        if (dateString == null) return -1
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(dateString).time
    }

    /** The stored epoch milliseconds back in the server's date format, which the transports list reads. */
    private fun getDateString(timestamp: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(Date(timestamp))
}
