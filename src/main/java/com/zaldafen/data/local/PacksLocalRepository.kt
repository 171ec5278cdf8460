/*
 * Reads and writes pack rows in the local pacasnew table through PackParser. getPacks builds an OR
 * filter from three flags, savePacks inserts a list in one transaction without removing existing
 * rows, and getLastPack returns the current user's row with the highest id.
 */
package com.zaldafen.data.local

import android.database.sqlite.SQLiteDatabase

import com.zaldafen.domain.model.Pack
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.parser.PackParser

class PacksLocalRepository(
    private val store: ZaldafenStore
) {

    /**
     * The flags combine with OR. For example, packed=true and stored=true builds "packed = 1 OR
     * stored = 1", which returns rows matching either flag. With no flag set the selection stays
     * empty, so no WHERE clause is applied.
     */
    fun getPacks(packed: Boolean, collected: Boolean, stored: Boolean): List<Pack> {
        var selection = ""
        if (packed) {
            selection += "packed = 1"
        }
        if (collected) {
            if (selection.isNotEmpty()) selection += " OR "
            selection += "collected = 1"
        }
        if (stored) {
            if (selection.isNotEmpty()) selection += " OR "
            selection += "stored = 1"
        }

        // The selection is built only from fixed fragments, so no selectionArgs are needed.
        val cursor = store.database.database.query(
            "pacasnew",
            null,
            selection,
            null,
            null,
            null,
            null
        )

        val packs = ArrayList<Pack>()
        while (cursor.moveToNext()) {
            try {
                val pack: Pack = PackParser.toObject(cursor)
                packs.add(pack)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return packs
    }

    /**
     * Each pack is inserted without clearing the table first. The finally block runs
     * endTransaction even when an insert throws, and in that case setTransactionSuccessful is
     * skipped.
     */
    fun savePacks(packs: List<Pack>) {
        val helper = store.database
        helper.beginTransaction()
        try {
            for (pack in packs) {
                val values = PackParser.toDatabase(pack)
                val database = helper.database
                database.insert(
                    "pacasnew",
                    null,
                    values
                )
            }
            helper.setTransactionSuccessful()
        } finally {
            helper.endTransaction()
        }
    }

    private fun clearPacks(database: SQLiteDatabase) {
        database.delete("pacasnew", null, null)
    }

    /**
     * Sorts the current user's rows by id descending and limits the result to one. If that single
     * row fails to parse, null is returned rather than an older pack.
     */
    fun getLastPack(): Pack? {
        val cursor = store.database.database.query(
            "pacasnew",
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
                val pack: Pack = PackParser.toObject(cursor)
                cursor.close()
                return pack
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return null
    }
}
