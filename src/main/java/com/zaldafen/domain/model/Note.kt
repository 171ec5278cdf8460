/*
 * Holds a note with a name, description and a timestamp kept as text. getDate parses dateStr on
 * each call, and formatDate builds on it. getExcerpt flattens the description for previews, and
 * getJsonEntity builds the JSON object that is sent.
 */
package com.zaldafen.domain.model

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class Note: Serializable, Cloneable {

    @JvmField var id: String? = null
    @JvmField var name: String? = null
    @JvmField var description: String? = null
    @JvmField var dateStr: String? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    fun getDate(): Date? {
        // A new formatter is built on every call. Z expects a numeric zone offset such as +0100.
        val timeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        var date: Date? = null
        try {
            // A null dateStr gives null without parsing.
            date = timeFormat.parse(this.dateStr ?: return null)
        } catch (e: ParseException) {
            return null
        }

        return date
    }

    /**
     * Returns date in a format
     *
     * @param format format e.g. dd-MM-yyyy HH:mm
     */
    fun formatDate(format: String): String {
        // A missing or unparseable date gives an empty string, not an exception.
        val date = this.getDate() ?: return ""
        val sdf = SimpleDateFormat(format)
        return sdf.format(date)
    }

    fun getExcerpt(): String {
        // CRLF, CR and LF each become one space. A 100-character result keeps 80 characters plus
        // "...", 83 in all, while exactly 80 is left as is.
        var excerpt = (description ?: "").replace("\\r\\n|\\r|\\n".toRegex(), " ")
        if (excerpt.length > 80) {
            excerpt = excerpt.substring(0, 80)
            excerpt += "..."
        }
        return excerpt
    }

    @Throws(JSONException::class)
    fun getJsonEntity(): JSONObject {
        val json = JSONObject()
        // id and date are added only when set.
        id?.let {
            json.put("id", id)
        }
        json.put("name", name)
        json.put("description", description)
        dateStr?.let {
            json.put("date", dateStr)
        }
        return json
    }
}
