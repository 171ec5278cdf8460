/*
 * Reads a subscription's paid and activated state, explotations_limit, dejections and bales flags,
 * and the keys of hashed_beacon_ids from JSON. Each field keeps its default (false, 0 or an empty
 * list) when its key is missing or has the wrong type, because every read has its own catch.
 */
package com.zaldafen.domain.model

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class UserSubscription {

    @JvmField var paid: Boolean = false
    @JvmField var activated: Boolean = false
    @JvmField var explotations_limit: Int = 0

    /**
     * Whether the Subscription allows the user to use dejections
     */
    @JvmField var dejections: Boolean = false

    /**
     * Whether the Subscription allows the user to use bales
     */
    @JvmField var bales: Boolean = false


    /***** Beacons *****/

    var beacon_ids = IntArray(0)
    /**
     * Filled only from the keys of hashed_beacon_ids, and empty after either constructor unless
     * keys are added.
     */
    @JvmField var beaconsUUIDS: MutableList<String> = ArrayList()

    constructor() {
        beacon_ids = IntArray(0)
        beaconsUUIDS = ArrayList()
    }

    /**
     * The property initializers have already run here, so beaconsUUIDS is an empty list before any
     * keys are appended.
     */
    constructor(json: JSONObject) {
        if (json.has("paid")) {
            try {
                paid = json.getBoolean("paid")
            } catch (e: JSONException) {
            }
        }
        if (json.has("activated")) {
            try {
                activated = json.getBoolean("activated")
            } catch (e: JSONException) {
            }
        }
        if (json.has("explotations_limit")) {
            try {
                explotations_limit = json.getInt("explotations_limit")
            } catch (e: JSONException) {
            }
        }
        if (json.has("dejections")) {
            try {
                dejections = json.getBoolean("dejections")
            } catch (e: JSONException) {
            }
        }
        if (json.has("bales")) {
            try {
                bales = json.getBoolean("bales")
            } catch (e: JSONException) {
            }
        }
        if (json.has("hashed_beacon_ids")) {
            try {
                // Only the keys are kept and their values are ignored. For example, an object with
                // keys a and b adds a and b in the object's iteration order. If the value isn't a
                // JSON object, nothing is added.
                val hashedBeaconIdsJson = json.getJSONObject("hashed_beacon_ids")
                val iter = hashedBeaconIdsJson.keys()
                while (iter.hasNext()) {
                    val key = iter.next() as String
                    beaconsUUIDS.add(key)
                }
            } catch (e: JSONException) {
            }

        }
    }
}
