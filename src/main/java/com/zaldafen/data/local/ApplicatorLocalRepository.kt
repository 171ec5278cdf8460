/*
 * Stores each user's applicators in the applicatorsnew SQLite table through the store's database
 * helper, with ApplicatorParser converting between cursor rows and Applicator objects. The list
 * read and the save are limited to store.currentUserId, while the single read by id checks no
 * user. Saving replaces the user's whole set in one transaction: that user's rows are deleted
 * first, then each given applicator is inserted.
 */
package com.zaldafen.data.local

import android.util.Log

import com.zaldafen.domain.model.Applicator
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.parser.ApplicatorParser

class ApplicatorLocalRepository internal constructor(private val store: ZaldafenStore) {
    fun getApplicator(id: Long):Applicator? {
        // Only the content and synced columns are requested, so the parser sees just those two for
        // this lookup.
        val cursor = store.database.database.query("applicatorsnew",
            arrayOf("content", "synced"),
            "id = ?",
            arrayOf(id.toString()),
            null,
            null,
            null)

        // Returns the first row that parses; a row that throws is logged and the loop moves on,
        // and null comes back when no row matches or none parse.
        while (cursor.moveToNext()) {
            try {
                val applicator = ApplicatorParser.toObject(cursor)
                cursor.close()
                return applicator
            } catch (e: Exception) {
                Log.e(TAG, "Error fetching applicator: ", e)
            }
        }
        cursor.close()
        return null
    }
    val applicators: List<Applicator>
        get() {
            val cursor = store.database.database.query(
                "applicatorsnew",
                arrayOf(
                    "id",
                    "content", "synced"
                ),
                "user_id = ?",
                arrayOf(store.currentUserId.toString()),
                null,
                null,
                "id ASC"
            )

            val applicators: MutableList<Applicator> = ArrayList()
            while (cursor.moveToNext()) {
                try {
                    applicators.add(ApplicatorParser.toObject(cursor))
                } catch (e: Exception) {
                    Log.e(TAG, "Error fetching applicators", e)
                }
            }
            cursor.close()

            // Applicators are sorted by name after loading, so the "id ASC" order only matters
            // between equal names; a null name sorts as an empty one.
            applicators.sortWith { o1, o2 -> (o1.name ?: "").compareTo(o2.name ?: "") }

            return applicators
        }

    fun saveApplicators(applicators: List<Applicator>) {
        val helper = store.database
        helper.beginTransaction()

        // Runs inside the transaction, so the delete and the inserts are committed together; an
        // empty list leaves the user with no applicators.
        clearApplicators()

        for (applicator in applicators) {
            val values = ApplicatorParser.toDatabase(applicator)
            helper.database.insert("applicatorsnew", null, values)
        }

        helper.setTransactionSuccessful()
        helper.endTransaction()
    }

    private fun clearApplicators() {
        store.database.database.delete(
            "applicatorsnew",
            "user_id = ?",
            arrayOf(store.currentUserId.toString())
        )
    }

    companion object {
        const val TAG = "ApplicatorLocalReposito"
    }
}
