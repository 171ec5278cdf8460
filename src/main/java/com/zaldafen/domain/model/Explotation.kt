/*
 * Holds a record with id, name, titular, town, visibility and stroke colour; it is Serializable
 * and converts to JSON through jsonEntity. Equality and hashing rest on id alone.
 */
package com.zaldafen.domain.model

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class Explotation : Serializable {
    @JvmField
    var id: String? = null
    @JvmField
    var name: String? = null
    @JvmField
    var titular: String? = null
    @JvmField
    var town_id: Int? = null
    @JvmField
    var visible: Boolean = false
    @JvmField
    var stroke_color: String = ""

    /**
     * A new object is built on every read. id is written only when set, and a null name, titular
     * or town_id leaves its key out, because org.json drops keys put with null.
     */
    val jsonEntity: JSONObject
        @Throws(JSONException::class)
        get() {
            val json = JSONObject()
            if (id != null) json.put("id", id)
            json.put("name", name)
            json.put("titular", titular)
            json.put("town_id", town_id)
            json.put("visible", visible)
            json.put("stroke_color", stroke_color)

            return json
        }

    /**
     * Equality is by id alone, and hashCode is overridden to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is Explotation) return false

        // Two instances whose ids are both null count as equal.
        return id == other.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }
}
