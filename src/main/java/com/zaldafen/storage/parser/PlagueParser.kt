/*
 * Builds Plague models from JSON. The instance parse unwraps a response whose "plagues" array it
 * maps element by element. Both it and the array overload hand each object to the companion's
 * single-object parse.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.Plague
import com.zaldafen.interfaces.Parser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PlagueParser : Parser() {
    override fun parse(response: String): Any {

        val plagues = mutableListOf<Plague>()
        // Throws JSONException when the text is not a JSON object, or when "plagues" is missing or
        // not an array. An empty array yields an empty list.
        val mainObject = JSONObject(response)
        val arrayProduct = mainObject.getJSONArray("plagues")
        for (i in 0 until arrayProduct.length()) {
            val objProduct = arrayProduct.getJSONObject(i)
            plagues.add(parse(objProduct))
        }
        return plagues
    }

    companion object {

        fun parse(objPlague: JSONObject?): Plague {

            val plague = Plague()
            plague.id = getString(objPlague, "id")
            plague.name = getString(objPlague, "name")
            plague.created_at = getString(objPlague, "created_at")
            plague.updated_at = getString(objPlague, "updated_at")
            return plague
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(arrayPlague: JSONArray): List<Plague> {
            val plagues = mutableListOf<Plague>()
            for (i in 0 until arrayPlague.length()) {
                plagues.add(parse(arrayPlague.getJSONObject(i)))
            }
            return plagues
        }
    }
}
