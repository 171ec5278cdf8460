/*
 * Models a destination point with its coordinates, precision, time, kind, code, linked entity and
 * DARP result fields, and is Serializable. It can be built empty, or from a JSON object in which
 * every key is optional. It can also be built from a CreateDestinationPointRequest, which copies
 * the request fields and assembles an outgoing JSON payload from them. payload is transient, so it
 * is lost under Java serialization and comes back null. hasErrors and destinationType read the
 * DARP error code and kind after construction.
 */
package com.zaldafen.domain.model

import com.zaldafen.domain.requests.CreateDestinationPointRequest

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class DestinationPoint : Serializable
{
    @JvmField
    var id: Int = 0
    @JvmField
    var latitude: Float = 0f
    @JvmField
    var longitude: Float = 0f
    @JvmField
    var precision: Int = 0
    @JvmField
    var recorded_at: Date? = null
    @JvmField
    var kind: String? = null
    @JvmField
    var code: String? = null
    var darp_code: String? = null
    var darp_error_code: String? = null
    var darp_error_text: String? = null
    @JvmField
    var origin_point_id: Int = 0
    @JvmField
    var entity_id: Long? = null
    var userId: Int = 0
    @JvmField
    var synced: Boolean = false
    @Transient @JvmField var payload: JSONObject? = null

    constructor()

    constructor(json: JSONObject) {
        try {
            this.payload = json
            // Each key is checked with has, so absent keys keep their defaults. A present key with
            // the wrong type throws a JSONException, which is caught, and every later field is
            // then skipped.
            if (json.has("id")) this.id = json.getInt("id")
            if (json.has("latitude")) this.latitude = json.getDouble("latitude").toFloat()
            if (json.has("longitude")) this.longitude = json.getDouble("longitude").toFloat()
            // A JSON null precision is treated like a missing one and gives 0.
            if (json.has("precision") && json.get("precision").toString() != "null") {
                this.precision = json.getInt("precision")
            } else {
                precision = 0
            }

            if (json.has("recorded_at")) {
                try {
                    val date_str = json.getString("recorded_at")
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    val date = sdf.parse(date_str)
                    this.recorded_at = date
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (json.has("kind")) this.kind = json.getString("kind")
            if (json.has("code")) this.code = json.getString("code")
            if (json.has("darp_code")) this.darp_code = json.getString("darp_code")
            if (json.has("darp_error_code")) this.darp_error_code = json.getString("darp_error_code")
            if (json.has("darp_error_text")) this.darp_error_text = json.getString("darp_error_text")
            if (json.has("origin_point_id")) this.origin_point_id = json.getInt("origin_point_id")
            // A JSON null entity_id gives null instead of throwing.
            if (json.has("entity_id")) this.entity_id = if (json.isNull("entity_id")) null else json.getLong("entity_id")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    constructor(request: CreateDestinationPointRequest) {
        this.latitude = request.latitude
        this.longitude = request.longitude
        this.precision = request.precision.toInt()
        this.recorded_at = request.recorded_at
        this.kind = request.kind
        this.code = request.code
        this.entity_id = request.entity_id


        // The DARP fields are sent as empty strings. A null recorded_at makes the date format
        // throw; the error is caught, recorded_at is left out, and the rest of the payload is
        // still built. A null kind, code or entity_id leaves its key absent, because org.json
        // drops a key put with null.
        try {
            val payload = JSONObject()
            payload.put("latitude", this.latitude)
            payload.put("longitude", this.longitude)
            payload.put("precision", this.precision)

            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                payload.put("recorded_at", sdf.format(this.recorded_at))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            payload.put("kind", this.kind)
            payload.put("code", this.code)
            payload.put("darp_code", "")
            payload.put("darp_error_code", "")
            payload.put("darp_error_text", "")
            payload.put("entity_id", this.entity_id)
            this.payload = payload
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    val destinationType: DejectionDestinationType?
        get() = DejectionDestinationType.getFromValue(kind)

    // True only when darp_error_code has real content. Null, an empty string and the literal text
    // "null" all count as no error, so "E12" gives true and "null" gives false.
    fun hasErrors(): Boolean {
        return !(darp_error_code == null || darp_error_code!!.length == 0 || darp_error_code == "null")
    }
}
