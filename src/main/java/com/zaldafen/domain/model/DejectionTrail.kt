/*
 * Models one recorded trail point with its coordinates, precision, time and kind, built either
 * empty or from a JSON object. The JSON constructor keeps the source object in payload and copies
 * its fields. getPayload builds a new outgoing object from the current field values and does not
 * reuse the stored one. Dates are parsed in the device's default time zone, and
 * getRecordedDateString writes them back out in the Europe/Madrid zone. getPayload returns an
 * empty object until recorded_at is set.
 */
package com.zaldafen.domain.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

class DejectionTrail {

    var destroyed: Boolean = false
    @JvmField
    var synced: Boolean = false
    var userId: Int = 0

    @JvmField
    var payload: JSONObject? = null
    @JvmField
    var id: Int = 0
    @JvmField
    var origin_point_id: Int = 0
    @JvmField
    var latitude: Float = 0f
    @JvmField
    var longitude: Float = 0f
    @JvmField
    var precision: Float = 0f
    var recorded_at: Date? = null
    @JvmField
    var kind: String? = null

    constructor()

    /**
     * Reads id, origin_point_id, latitude, longitude and kind as required keys. If one is missing
     * or has the wrong type, a JSONException is thrown and caught, and that field and every later
     * one keep their defaults. Because kind is read last, a trail without kind still has all its
     * other fields filled.
     */
    constructor(json: JSONObject) {
        try {
            this.payload = json
            this.id = json.getInt("id")
            this.origin_point_id = json.getInt("origin_point_id")
            this.latitude = json.getDouble("latitude").toFloat()
            this.longitude = json.getDouble("longitude").toFloat()
            // precision is optional and is read through getInt, so a fractional value loses its
            // fraction before it is widened to a float.
            if (json.has("precision")) {
                this.precision = json.getInt("precision").toFloat()
            }
            try {
                // A missing or unparseable date is caught here on its own, so recorded_at stays
                // null while kind still loads. The pattern has no zone, so the text is read in the
                // device's default zone.
                val date_str = json.getString("recorded_at")
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val date = sdf.parse(date_str)
                this.recorded_at = date
            } catch (e: Exception) {
                e.printStackTrace()
            }

            this.kind = json.getString("kind")
        }

        catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the fields under a "trail" key; id and origin_point_id are not sent. A JSON failure
     * or a missing recorded_at yields an empty object instead of throwing.
     */
    fun getPayload(): JSONObject {
        if (recorded_at == null) return JSONObject()
        var payload: JSONObject

        try {
            val trail = JSONObject()
            trail.put("latitude", this.latitude)
            trail.put("longitude", this.longitude)
            trail.put("precision", this.precision)
            trail.put("recorded_at", this.getRecordedDateString())
            trail.put("kind", this.kind)

            payload = JSONObject()
            payload.put("trail", trail)
        } catch (e: JSONException) {
            e.printStackTrace()
            payload = JSONObject()
        }

        return payload
    }

    fun getRecordedDateString(): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val timeZone = TimeZone.getTimeZone("Europe/Madrid")
        simpleDateFormat.timeZone = timeZone
        // Throws if recorded_at is null, which is why getPayload checks for it before calling this
        // method.
        return simpleDateFormat.format(this.recorded_at)
    }

}
