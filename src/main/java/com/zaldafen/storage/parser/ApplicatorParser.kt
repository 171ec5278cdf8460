/*
 * Maps an Applicator between its database row and the object: toDatabase keeps id and user_id as
 * columns and stores the whole object, serialized by Gson, in the content column, and toObject
 * rebuilds the object by reading that content JSON back.
 */
package com.zaldafen.storage.parser

import android.content.ContentValues
import android.database.Cursor
import com.zaldafen.domain.model.Applicator
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

object ApplicatorParser {
    fun toObject(cursor: Cursor): Applicator {
        val content = cursor.getString(cursor.getColumnIndex("content"))
        val applicator = Applicator()

        try {
            val json = JSONObject(content)

            applicator.id = json.getInt("id")
            applicator.name = json.getString("name")
            applicator.cif = json.getString("cif")
            applicator.created_at = json.getString("created_at")
            applicator.updated_at = json.getString("updated_at")
            applicator.user_id = json.getInt("user_id")
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        return applicator
    }

    fun toDatabase(applicator: Applicator): ContentValues {
        val values = ContentValues()

        values.put("id", applicator.id)
        values.put("content", Gson().toJson(applicator).toString())
        values.put("user_id", applicator.user_id)

        return values
    }
}
