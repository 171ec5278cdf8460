/*
 * Turns server JSON into Fertilizer objects. The instance parse takes the whole response text,
 * reads its "fertilizers" array and hands each element to the companion parse(JSONObject), which
 * fills one Fertilizer field by field through the inherited getString helper and stores the source
 * object as payload. The companion parse(JSONArray) runs the same loop over a bare array, for
 * callers that already hold parsed JSON rather than the wrapped response text.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.Fertilizer
import com.zaldafen.interfaces.Parser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FertilizerParser : Parser() {

    override
    /**
     * The list is returned typed as Any to match the base signature, so callers must cast it back
     * to a list of Fertilizer. A missing "fertilizers" key, or an element that is not an object,
     * makes the org.json getters throw JSONException, and one bad entry aborts the whole list.
     */
    fun parse(data: String): Any {
        val list: MutableList<Fertilizer> = ArrayList()
        val object_ = JSONObject(data)
        val fertilizers = object_.getJSONArray("fertilizers")
        val length = fertilizers.length()
        for (i in 0 until length) {
            val fertilizer = fertilizers.getJSONObject(i)
            list.add(parse(fertilizer))
        }
        return list
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(object_: JSONObject?): Fertilizer {
            val fertilizer = Fertilizer()
            // The source JSONObject is kept on the model next to the mapped fields.
            fertilizer.payload = object_
            fertilizer.id = getString(object_, "id")
            fertilizer.created_at = getString(object_, "created_at")
            fertilizer.updated_at = getString(object_, "updated_at")
            fertilizer.n = getString(object_, "n")
            fertilizer.p = getString(object_, "p")
            fertilizer.k = getString(object_, "k")
            fertilizer.user_id = getString(object_, "user_id")
            fertilizer.name = getString(object_, "name")
            fertilizer.kind = getString(object_, "kind")
            fertilizer.trademark = getString(object_, "trademark")
            return fertilizer
        }
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(objects: JSONArray): List<Fertilizer?> {
            val list: MutableList<Fertilizer?> = ArrayList()
            val length = objects.length()
            for (i in 0 until length) {
                val object_ = objects.getJSONObject(i)
                list.add(parse(object_))
            }
            return list
        }
    }
}
