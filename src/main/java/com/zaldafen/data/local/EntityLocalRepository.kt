/*
 * Reads and writes entity and livestock-farm rows in a local SQLite store, mapping each row
 * through EntityParser or LiveStockFarmParser. Each read opens a cursor and parses rows one by
 * one. A row that throws while parsing is printed and skipped, and the cursor is closed before
 * returning. Bulk saves run inside a transaction on store.database: they first delete rows whose
 * synced column is 1, then insert the given list, so rows with other synced values stay. New local
 * records get negative ids from entityLocalId or liveStockFarmLocalId, and
 * updateLiveStockFarmEntities moves entity references when a farm id changes.
 */
package com.zaldafen.data.local

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.model.LiveStockFarm
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.parser.EntityParser
import com.zaldafen.storage.parser.LiveStockFarmParser

class EntityLocalRepository constructor(
    private val store: ZaldafenStore
) {

    /**
     * The query has no WHERE clause, so every row of the table is read and parsed. Each Entity is
     * kept only when isInside(latitude, longitude) returns true, which means the cost grows with
     * the whole table, not with the number of matches.
     */
    fun getEntities(latitude: Double, longitude: Double): List<Entity> {
        val cursor = store.database.database.query(
            "entitiesnew",
            null,
            null,
            null,
            null,
            null,
            null
        )
        val entities: MutableList<Entity> = ArrayList()
        while (cursor.moveToNext()) {
            // If parsing throws, only this row is dropped and the loop goes on with the next one.
            try {
                val entity: Entity = EntityParser().toObject(cursor)
                if (entity.isInside(latitude, longitude)) {
                    entities.add(entity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return entities
    }

    /**
     * Returns the first row with this id that parses, closing the cursor before the early return.
     * If no row matches, or none parses, the loop ends and null is returned.
     */
    fun getEntity(id: Long): Entity? {
        val cursor = store.database.database.query(
            "entitiesnew",
            null,
            "id = ?",
            arrayOf(
                id.toString()
            ),
            null,
            null,
            null
        )
        while (cursor.moveToNext()) {
            try {
                val entity: Entity = EntityParser().toObject(cursor)
                cursor.close()
                return entity
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return null
    }

    /**
     * The delete and all the inserts sit between beginTransaction and endTransaction on
     * store.database. They are marked successful together once the last insert has run.
     */
    fun saveEntities(entities: List<Entity>) {
        val helper = store.database
        helper.beginTransaction()
        // Only rows with synced = 1 are removed here. Rows with synced 0, the ones
        // getUnsyncedEntities returns, stay next to the newly inserted list.
        clearNonSyncedEntities()
        for (entity in entities) {
            saveEntity(entity)
        }
        helper.setTransactionSuccessful()
        helper.endTransaction()
    }

    fun saveEntity(entity: Entity) {
        // This is a plain insert with no conflict handling passed. A caller that replaces an
        // existing row deletes it first, as completeLiveStockFarm does for farms.
        val values = EntityParser().toDatabase(entity)
        store.database.database.insert("entitiesnew", null, values)
    }

    /**
     * The filter matches only rows whose synced column equals 1.
     */
    private fun clearNonSyncedEntities() {
        store.database.database.delete(
            "entitiesnew",
            "synced = ?",
            arrayOf(
                "1"
            )
        )
    }

    /**
     * The delete matches on id alone, with no user_id condition, so the row goes whichever user it
     * belongs to.
     */
    fun deleteEntity(id: Long) {
        store.database.database.delete(
            "entitiesnew",
            "id = ?",
            arrayOf(
                id.toString()
            )
        )
    }

    // Locally created records get negative ids derived from the lowest stored id
    val entityLocalId: Long
        get() {
            // Fetches only the smallest id among the current user's rows, using ORDER BY id ASC
            // with a limit of 1.
            val cursor = store.database.database.query(
                "entitiesnew",
                arrayOf(
                    "id"
                ),
                "user_id = ?",
                arrayOf(
                    store.currentUserId.toString()
                ),
                null,
                null,
                "id ASC",
                "1"
            )
            if (cursor.count == 1) {
                cursor.moveToNext()
                val value = cursor.getLong(cursor.getColumnIndex("id"))
                cursor.close()
                // The result is always below the smallest stored id. A smallest id of 5 gives
                // (5+1)*-1 = -6, 0 gives -1, and -6 gives -7.
                return if (value >= 0) (value + 1) * -1 else value - 1
            }
            cursor.close()
            // When the current user has no rows, the first local id is -1.
            return -1
        }

    /**
     * Returns the current user's rows whose synced column is 0, skipping any row that fails to
     * parse.
     */
    fun getUnsyncedEntities(): ArrayList<Entity> {
        val cursor = store.database.database.query(
            "entitiesnew",
            null,
            "user_id = ? AND synced = ?",
            arrayOf(
                store.currentUserId.toString(),
                "0"
            ),
            null,
            null,
            null
        )
        val entities = ArrayList<Entity>()
        while (cursor.moveToNext()) {
            try {
                val entity: Entity =
                    EntityParser().toObject(cursor)
                entities.add(entity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return entities
    }

    /**
     * Reads the whole farms table with no user or synced filter.
     */
    fun getLiveStockFarms(): ArrayList<LiveStockFarm> {
        val cursor = store.database.database.query(
            "livestock_farmsnew",
            null,
            null,
            null,
            null,
            null,
            null
        )
        val liveStockFarms: ArrayList<LiveStockFarm> = ArrayList<LiveStockFarm>()
        while (cursor.moveToNext()) {
            try {
                val liveStockFarm: LiveStockFarm = LiveStockFarmParser().toObject(cursor)
                liveStockFarms.add(liveStockFarm)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return liveStockFarms
    }

    /**
     * Because this uses if rather than while, only the first matching row is tried. If that row
     * fails to parse, null is returned.
     */
    fun getLiveStockFarm(liveStockFarmId: Long): LiveStockFarm? {
        val cursor = store.database.database.query(
            "livestock_farmsnew",
            null,
            "id = ?",
            arrayOf(
                liveStockFarmId.toString()
            ),
            null,
            null,
            null
        )
        if (cursor.moveToNext()) {
            try {
                val liveStockFarm: LiveStockFarm = LiveStockFarmParser().toObject(cursor)
                cursor.close()
                return liveStockFarm
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return null
    }

    /**
     * Same pattern as saveEntities: farms with synced = 1 are deleted through clearLiveStockFarms,
     * then the list is inserted, all under one transaction.
     */
    fun saveLiveStockFarms(liveStockFarms: List<LiveStockFarm>) {
        val helper = store.database
        helper.beginTransaction()
        clearLiveStockFarms(helper.database)
        for (liveStockFarm in liveStockFarms) {
            saveLiveStockFarm(liveStockFarm)
        }
        helper.setTransactionSuccessful()
        helper.endTransaction()
    }

    private fun clearLiveStockFarms(database: SQLiteDatabase) {
        database.delete(
            "livestock_farmsnew",
            "synced = ?",
            arrayOf(
                "1"
            )
        )
    }

    fun saveLiveStockFarm(farm: LiveStockFarm) {
        val values = LiveStockFarmParser().toDatabase(farm)
        store.database.database.insert("livestock_farmsnew", null, values)
    }

    fun getUserId(): Int {
        return store.currentUserId
    }

    /**
     * Acts as an upsert inside one transaction. An id of 0 is replaced by a fresh negative local
     * id, which is also written back into the passed object. Then any row with that id is deleted
     * and the farm is inserted, so saving the same farm twice leaves one row.
     */
    fun completeLiveStockFarm(liveStockFarm: LiveStockFarm) {
        val helper = store.database
        helper.beginTransaction()
        if (liveStockFarm.id == 0L) {
            liveStockFarm.id = liveStockFarmLocalId
        }
        // The delete must come first because saveLiveStockFarm does a plain insert.
        removeLiveStockFarm(liveStockFarm.id)
        saveLiveStockFarm(liveStockFarm)
        helper.setTransactionSuccessful()
        helper.endTransaction()
    }

    fun removeLiveStockFarm(liveStockFarmId: Long) {
        store.database.database.delete(
            "livestock_farmsnew",
            "id = ?",
            arrayOf<String>(
                liveStockFarmId.toString()
            )
        )
    }

    /**
     * Returns the current user's farms with synced = 0; rows that fail to parse are skipped.
     */
    fun getUnsyncedLiveStockFarms(): ArrayList<LiveStockFarm> {
        val cursor = store.database.database.query(
            "livestock_farmsnew",
            null,
            "user_id = ? AND synced = ?",
            arrayOf(
                store.currentUserId.toString(),
                "0"
            ),
            null,
            null,
            null
        )
        val liveStockFarms = ArrayList<LiveStockFarm>()
        while (cursor.moveToNext()) {
            try {
                val liveStockFarm: LiveStockFarm =
                    LiveStockFarmParser().toObject(cursor)
                liveStockFarms.add(liveStockFarm)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return liveStockFarms
    }

    fun deleteLiveStockFarm(id: Long) {
    }

    // Locally created farms get negative ids derived from the lowest stored id
    private val liveStockFarmLocalId: Long
        get() {
            val cursor = store.database.database.query(
                "livestock_farmsnew",
                arrayOf(
                    "id"
                ),
                "user_id = ?",
                arrayOf(
                    store.currentUserId.toString()
                ),
                null,
                null,
                "id ASC",
                "1"
            )
            // Same rule as entityLocalId, applied to the farms table. A smallest id of -3 gives
            // -4, and no rows for this user gives -1.
            if (cursor.count == 1) {
                cursor.moveToNext()
                val value = cursor.getLong(
                    cursor.getColumnIndex(
                        "id"
                    )
                )
                cursor.close()
                return if (value >= 0) (value + 1) * -1 else value - 1
            }
            cursor.close()
            return -1
        }

    /**
     * Repoints every entity row whose livestock_farm_id equals oldId to newId, for example from -4
     * to 120. The update has no user filter, and the farm rows themselves are not changed here.
     */
    fun updateLiveStockFarmEntities(oldId: Long, newId: Long) {
        val cvs = ContentValues()
        cvs.put("livestock_farm_id", newId)
        store.database.database.update(
            "entitiesnew", cvs,
            "livestock_farm_id = ?",
            arrayOf<String?>(
                oldId.toString()
            )
        )
    }
}
