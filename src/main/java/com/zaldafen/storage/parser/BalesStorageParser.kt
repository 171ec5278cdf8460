/*
 * Converts JSON into BalesStorageModel objects, with every field kept as a string, including
 * coordinates, radius and capacity. The instance parse reads the storages array from a response
 * string and fills models inline, while the companion offers an array overload that delegates each
 * element to the single-object overload. Both paths set the same seven fields, so a field added to
 * one has to be added to the other.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.BalesStorageModel
import com.zaldafen.interfaces.Parser
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BalesStorageParser : Parser() {
    @Throws(JSONException::class)
    override fun parse(s: String): Any {
        val response = JSONObject(s)
        val storages: MutableList<BalesStorageModel> =
            ArrayList()
        val data = response.getJSONArray("storages")
        for (i in 0 until data.length()) {
            val json = data.getJSONObject(i)
            val model = BalesStorageModel()
            model.id = getString(json, "id")
            model.name =
                getString(json, "name")
            model.notes = getString(json, "notes")
            model.latitude =getString(json,"latitude")
            model.longitude = getString(json, "longitude")
            model.radius = getString(json, "radius")
            model.capacity = getString(json, "capacity")
            storages.add(model)
        }
        return storages
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(array: JSONArray): List<BalesStorageModel> {
            val storages: MutableList<BalesStorageModel> =
                ArrayList()
            for (i in 0 until array.length()) {
                val json = array.getJSONObject(i)
                // Resolves to the JSONObject overload and keeps input order; a non-object element
                // makes getJSONObject throw.
                val storage = parse(json)
                storages.add(storage)
            }
            return storages
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(json: JSONObject?): BalesStorageModel {
            val model = BalesStorageModel()
            model.id = getString(json, "id")
            model.name = getString(json, "name")
            model.notes = getString(json, "notes")
            model.latitude = getString(json, "latitude")
            model.longitude = getString(json, "longitude")
            model.radius = getString(json, "radius")
            model.capacity = getString(json, "capacity")
            return model
        }
    }
}
