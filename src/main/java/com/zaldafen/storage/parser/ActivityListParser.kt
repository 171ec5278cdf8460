/*
 * Turns a JSON response into a list of AActivity objects: parse reads the object's activities
 * array and hands it to parseJSONArray, which delegates each element to ActivityDetailParser.parse
 * and keeps the input order.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.AActivity
import com.zaldafen.interfaces.Parser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityListParser : Parser() {
    @Throws(JSONException::class)
    override fun parse(s: String): List<AActivity> {
        val json = JSONObject(s)
        // A missing activities key makes getJSONArray throw JSONException instead of yielding an
        // empty list.
        val data = json.getJSONArray("activities")
        return parseJSONArray(data)
    }

    @Throws(JSONException::class)
    fun parseJSONArray(array: JSONArray): List<AActivity> {
        val activities: MutableList<AActivity> = ArrayList()
        for (i in 0 until array.length()) {
            val activity = ActivityDetailParser.parse(array.getJSONObject(i))
            activities.add(activity)
        }
        return activities
    }
}
