/*
 * Builds Note objects from server JSON. The instance parse unwraps a "notes" array from a
 * response, the companion parse(JSONArray) takes a bare array, and the companion parse(JSONObject)
 * maps a single object. Each of the three paths copies id, name, description and date with its own
 * four getString calls, so a new field has to be added in all three places. Neither a payload nor
 * the raw JSON is kept on the Note.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.Note
import com.zaldafen.interfaces.Parser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NotesParser : Parser() {

    override
    fun parse(data: String): Any {
        val list: MutableList<Note> = ArrayList<Note>()
        val `object`: JSONObject = JSONObject(data)
        // A missing "notes" key throws JSONException; an empty array yields an empty list.
        val objects: JSONArray = `object`.getJSONArray("notes")
        val length: Int = objects.length()
        for (i in 0 until length) {
            val object_: JSONObject = objects.getJSONObject(i)
            val note = Note()
            note.id = getString(object_, "id")
            note.name = getString(object_, "name")
            note.description = getString(object_, "description")
            // The server key date is stored unparsed as the string dateStr.
            note.dateStr = getString(object_, "date")
            list.add(note)
        }
        return list
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(objects: JSONArray): List<Note> {
            val list: MutableList<Note> = ArrayList<Note>()
            val length = objects.length()
            for (i in 0 until length) {
                // getJSONObject throws JSONException for an element that is not an object, which
                // ends the loop and discards the notes already read.
                val object_ = objects.getJSONObject(i)
                val note = Note()
                note.id = getString(object_, "id")
                note.name = getString(object_, "name")
                note.description = getString(object_, "description")
                note.dateStr = getString(object_, "date")

                list.add(note)
            }
            return list
        }

        @JvmStatic
        fun parse(object_: JSONObject?): Note {
            val note = Note()
            note.id = getString(object_, "id")
            note.name = getString(object_, "name")
            note.description = getString(object_, "description")
            note.dateStr = getString(object_, "date")

            return note
        }
    }
}
