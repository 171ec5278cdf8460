/*
 * Turns JSON into Explotation objects and drops those not marked visible. The instance parse pulls
 * the explotations array from a response string and hands it to the companion array overload,
 * which parses each element with the single-object overload and keeps only the visible ones, in
 * input order.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.Explotation
import com.zaldafen.interfaces.Parser
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ExplotationParser : Parser() {
    @Throws(JSONException::class)
    override fun parse(s: String): Any {
        val response = JSONObject(s)
        val data = response.getJSONArray("explotations")
        // Resolves to the companion JSONArray overload, so the result is the filtered list typed
        // as Any.
        return parse(data)
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(array: JSONArray): List<Explotation> {
            val explotations: MutableList<Explotation> =
                ArrayList()
            for (i in 0 until array.length()) {
                val explotation = parse(array.getJSONObject(i))
                // Filtering happens only in the array overload; calling the single-object parse
                // directly also returns explotations that are not visible.
                if (explotation.visible) {
                    explotations.add(explotation)
                }
            }
            return explotations
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(json: JSONObject?): Explotation {
            val explotation = Explotation()
            explotation.id = getString(json, "id")
            explotation.name = getString(
                json,
                "name"
            )
            explotation.stroke_color = getString(json, "stroke_color")
            explotation.titular = getString(json, "titular")
            explotation.town_id = getInt(json, "town_id")
            explotation.visible = getBoolean(json, "visible")
            return explotation
        }
    }
}
