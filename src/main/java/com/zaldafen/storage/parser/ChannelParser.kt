/*
 * Extracts the name of each entry in the channels array into a String array of the same length and
 * order.
 */
package com.zaldafen.storage.parser

import com.zaldafen.interfaces.Parser
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses a json string and returns the names of the channels
 */
class ChannelParser : Parser() {
    @Throws(JSONException::class)
    override fun parse(s: String): Any {
        val json = JSONObject(s)
        val dataArray = json.getJSONArray("channels")
        // Sized up front from the array length; the result is returned as Any, so callers cast it
        // to Array<String?>.
        val result = arrayOfNulls<String>(dataArray.length())
        for (i in 0 until dataArray.length()) {
            val dataObject = dataArray.getJSONObject(i)
            val channel =
                getString(dataObject, "name")
            result[i] = channel
        }
        return result
    }
}
