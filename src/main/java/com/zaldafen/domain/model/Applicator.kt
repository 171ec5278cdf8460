package com.zaldafen.domain.model

import org.json.JSONException
import org.json.JSONObject

/**
 * Dejection applicator. It is stored as its Gson JSON in "content", so the field names are the
 * JSON keys; the JSONObject constructor reads both that content and the server's object.
 */
class Applicator {
    @JvmField var id: Int = 0
    @JvmField var name: String? = null
    @JvmField var cif: String? = null
    @JvmField var description: String? = null
    @JvmField var user_id: Int? = null
    @JvmField var created_at: String? = null
    @JvmField var updated_at: String? = null

    constructor()

    @Throws(JSONException::class)
    constructor(json: JSONObject) {
        // id is required: a missing or null id throws JSONException, unlike the optional fields
        // below.
        id = json.getInt("id")
        // isNull covers both a missing key and a JSON null, which getString would turn into "null"
        if (!json.isNull("name")) name = json.getString("name")
        if (!json.isNull("cif")) cif = json.getString("cif")
        if (!json.isNull("description")) description = json.getString("description")
        // user_id stays null rather than 0 when absent, so an absent user differs from a zero one.
        if (!json.isNull("user_id")) user_id = json.getInt("user_id")
        if (!json.isNull("created_at")) created_at = json.getString("created_at")
        if (!json.isNull("updated_at")) updated_at = json.getString("updated_at")
    }
}
