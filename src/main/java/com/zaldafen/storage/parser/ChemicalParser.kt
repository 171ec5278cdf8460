/*
 * Builds Chemical objects from JSON, with every field stored as a string. The instance parse reads
 * the chemicals array from a response string and loops over it itself, while the companion array
 * overload does the same for an already extracted JSONArray; both hand each element to the
 * companion's single-object parse and keep the input order.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.Chemical
import com.zaldafen.interfaces.Parser
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChemicalParser : Parser() {
    @Throws(JSONException::class)
    override fun parse(s: String): Any {
        val chemicals: MutableList<Chemical> = ArrayList()
        val json = JSONObject(s)
        val array = json.getJSONArray("chemicals")

        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            // Calls the companion's JSONObject overload, so a change to the field mapping there
            // affects both list paths.
            val chemical = parse(item)
            chemicals.add(chemical)
        }
        return chemicals
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(array: JSONArray): List<Chemical> {
            val chemicals: MutableList<Chemical> = ArrayList()
            for (i in 0 until array.length()) {
                val json = array.getJSONObject(i)
                val chemical = parse(json)
                chemicals.add(chemical)
            }
            return chemicals
        }

        @Throws(JSONException::class)
        fun parse(json: JSONObject?): Chemical {
            val chemical = Chemical()
            chemical.id = getString(json, "id")
            chemical.name = getString(json, "name")
            chemical.created_at = getString(json, "created_at")
            chemical.updated_at = getString(json, "updated_at")
            chemical.register_number = getString(json, "register_number")
            chemical.formulated = getString(json, "formulated")
            chemical.holder = getString(json, "holder")
            chemical.active = getString(json, "active")
            chemical.update_dates = getString(json, "update_dates")
            return chemical
        }
    }
}
