/*
 * Builds ActivityTypeRecord objects from JSON through the companion functions, since the instance
 * parse override returns null for any input. The array overload calls the single-object overload
 * once per element and returns the records in input order.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.ActivityTypeRecord
import com.zaldafen.interfaces.Parser
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityTypesParser : Parser() {
    @Throws(JSONException::class)
    override fun parse(s: String): Any? {
        return null
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(array: JSONArray): List<ActivityTypeRecord> {
            val records: MutableList<ActivityTypeRecord> = ArrayList()
            for (i in 0 until array.length()) {
                // Overload resolution picks the JSONObject version because getJSONObject returns a
                // JSONObject; a non-object element makes getJSONObject throw and aborts the whole
                // list.
                val record = parse(array.getJSONObject(i))
                records.add(record)
            }
            return records
        }

        @Throws(JSONException::class)
        fun parse(json: JSONObject?): ActivityTypeRecord {
            val record = ActivityTypeRecord()
            record.id = getInt(json, "id")
            record.name = getString(json, "name")
            record.custom_name = getString(json, "custom_name")
            return record
        }
    }
}
