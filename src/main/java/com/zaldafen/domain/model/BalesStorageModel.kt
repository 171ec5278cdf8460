/*
 * Serializable and cloneable record of a bale storage site, with every field kept as a nullable
 * string. It adds helpers for date formatting and JSON export.
 */
package com.zaldafen.domain.model

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class BalesStorageModel : Serializable, Cloneable {

    @JvmField var id: String? = null
    @JvmField var name: String? = null
    @JvmField var radius: String? = null
    @JvmField var capacity: String? = null
    @JvmField var notes: String? = null
    @JvmField var latitude: String? = null
    @JvmField var longitude: String? = null


    /**
     * Shallow copy through Object.clone. Cloneable lets it succeed, and all fields are immutable
     * strings.
     */
    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    fun getExcerpt(): String {
        return ""
    }



    fun getDate(): Date? {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        var date: Date? = null

        try {
            date = simpleDateFormat.parse("")
        } catch (e: ParseException) {
            // unparseable date yields null
        }

        return date
    }

    /**
     * Returns empty text when getDate yields null. Otherwise it formats with the given
     * SimpleDateFormat pattern in the default locale.
     */
    fun formatDate(format: String): String {
        val date = getDate() ?: return ""

        val dtFormat = SimpleDateFormat(format)
        return dtFormat.format(date)
    }


    /**
     * id is added only when set. The org.json put call drops a key whose value is null, so any
     * other null field is left out of the object as well.
     */
    @Throws(JSONException::class)
    fun getJsonEntity(): JSONObject {
        val entity = JSONObject()

        if (id != null) entity.put("id", id)
        entity.put("name", name)
        entity.put("radius", radius)
        entity.put("capacity", capacity)
        entity.put("notes", notes)
        entity.put("latitude", latitude)
        entity.put("longitude", longitude)

        return entity
    }


}
