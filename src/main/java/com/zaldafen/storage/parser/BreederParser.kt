/*
 * Converts a Breeder between a database row and the object, storing it as Gson JSON in a content
 * column alongside the id and user_id columns.
 */
package com.zaldafen.storage.parser

import android.content.ContentValues
import android.database.Cursor
import com.zaldafen.domain.model.Breeder
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

object BreederParser {
    fun toObject(cursor: Cursor): Breeder {
        val content = cursor.getString(cursor.getColumnIndex("content"))
        val breeder = Breeder()

        try {
            val json = JSONObject(content)

            // Only id, name and cif are restored from the content JSON; other fields such as
            // user_id keep their defaults even though toDatabase wrote them.
            breeder.id = json.getInt("id")
            breeder.name = json.getString("name")
            breeder.cif = json.getString("cif")
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        return breeder
    }

    fun toDatabase(breeder: Breeder): ContentValues {
        val values = ContentValues()

        values.put("id", breeder.id)
        values.put("content", Gson().toJson(breeder).toString())
        values.put("user_id", breeder.user_id)

        return values
    }
}
