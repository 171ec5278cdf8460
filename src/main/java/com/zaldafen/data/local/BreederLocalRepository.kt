/*
 * Keeps each user's breeders in the breedersnew table, with BreederParser turning cursor rows into
 * Breeder objects and back. The list read and the save are limited to store.currentUserId, while
 * getBreeder looks up by id for any user. Saving replaces the user's breeders in one transaction:
 * the old rows are deleted, then each breeder is inserted.
 */
package com.zaldafen.data.local

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.zaldafen.domain.model.Breeder
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.parser.BreederParser

class BreederLocalRepository internal constructor(private val store: ZaldafenStore) {

    fun getBreeders(): List<Breeder> {
        val cursor = store.database.database.query("breedersnew",
            arrayOf("id", "content", "synced"),
            "user_id = ?",
            arrayOf<String>(store.currentUserId.toString()),
            null,
            null,
            "id ASC")

        val breeders: MutableList<Breeder> = ArrayList()
        // Rows that fail to parse are logged and left out of the list.
        while (cursor.moveToNext()) {
            try {
                breeders.add(BreederParser.toObject(cursor))
            } catch (e: Exception) {
                Log.e("TAG", "Error fetching breeders", e)
            }
        }
        cursor.close()

        // Breeders are returned sorted by name; a null name sorts as an empty one.
        breeders.sortWith { b1, b2 -> (b1.name ?: "").compareTo(b2.name ?: "") }

        return breeders
    }

    fun saveBreeders(breeders: List<Breeder>) {
        val helper = store.database
        helper.beginTransaction()

        // If the delete throws, clearBreeders prints the error and returns false. The inserts
        // still run, and the transaction is still marked successful.
        clearBreeders(helper.database)

        for (breeder in breeders) {
            val values = BreederParser.toDatabase(breeder)
            helper.database.insert("breedersnew", null, values)
        }

        helper.setTransactionSuccessful()
        helper.endTransaction()
    }

    private fun clearBreeders(database: SQLiteDatabase): Boolean {
        var result = true
        try {
            database.delete("breedersnew", "user_id = ?", arrayOf<String>(store.currentUserId.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }
        return result
    }

    fun getBreeder(id: Long): Breeder? {
        // Reads all columns by id. It returns the first row that parses, skipping rows that throw,
        // or null when none parse.
        val cursor = store.database.database.query("breedersnew",
            null,
            "id = ?",
            arrayOf<String>(id.toString()),
            null,
            null,
            null)

        while (cursor.moveToNext()) {
            try {
                val breeder = BreederParser.toObject(cursor)
                cursor.close()
                return breeder
            } catch (e: Exception) {
                Log.e("TAG", "Error fetching breeders", e)
            }
        }
        cursor.close()
        return null
    }
}
