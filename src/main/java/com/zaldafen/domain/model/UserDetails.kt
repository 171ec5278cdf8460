/*
 * Builds the user's location, company data, SIGPAC flag and current subscription from a JSON
 * object. Each key is read only when present. A value of the wrong type is dropped by its own
 * catch, so that field keeps its default while the rest still load.
 */
package com.zaldafen.domain.model

import org.json.JSONException
import org.json.JSONObject

class UserDetails {
    /**
     * Stays 0 when the JSON has no usable latitude, and the same holds for longitude.
     */
    @JvmField var latitude : Float = (0.0).toFloat()
    @JvmField var longitude : Float = (0.0).toFloat()
    @JvmField var company_name: String? = null
    var company_logo: String? = null
    @JvmField var sigpac_available: Boolean = false
    @JvmField var subscription : UserSubscription? = null

    constructor() {}
    constructor(json: JSONObject) {
        if (json.has("latitude")) {
            try {
                // The value is read as a double and narrowed to Float, which keeps about seven
                // significant digits.
                latitude = json.getDouble("latitude").toFloat()
            } catch (e: JSONException) {
            }
        }
        if (json.has("longitude")) {
            try {
                longitude = json.getDouble("longitude").toFloat()
            } catch (e: JSONException) {
            }
        }
        if (json.has("sigpac_available")) {
            try {
                sigpac_available = json.getBoolean("sigpac_available")
            } catch (e: JSONException) {
            }
        }
        if (json.has("company_name")) {
            try {
                company_name = json.getString("company_name")
            } catch (e: JSONException) {
            }
        }
        if (json.has("company_logo")) {
            try {
                company_logo = json.getString("company_logo")
            } catch (e: JSONException) {
            }
        }

        if (json.has("current_subscription")) {
            try {
                // subscription stays null unless current_subscription is a JSON object.
                // UserSubscription parses that object's fields.
                val subscriptionJson = json.getJSONObject("current_subscription")
                subscription = UserSubscription(subscriptionJson)
            } catch (e: JSONException) {
            }
        }
    }
}
