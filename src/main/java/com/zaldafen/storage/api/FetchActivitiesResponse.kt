/*
 * Builds a sync result from a JSONObject. The secondary constructor reads the total, the deleted
 * ids and the activity list, each in its own try block. A missing or mistyped key only leaves that
 * one property at its default of 0 or an empty list, while the others still fill. The no-argument
 * constructor gives an empty result.
 */
package com.zaldafen.storage.api

import com.zaldafen.domain.model.AActivity
import com.zaldafen.storage.parser.ActivitiesParser
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class FetchActivitiesResponse()
{
    @JvmField
    var total: Int = 0
    @JvmField
    var activities : List<@JvmSuppressWildcards AActivity> = ArrayList()
    var idsToDelete : List<String> = ArrayList()
    @JvmField
    var errorMessage: String? = null

    constructor(json: JSONObject) : this() {
        this.parseResponseMeta(json)
        this.parseIdsToDelete(json)
        this.parseActivities(json)
    }

    private fun parseIdsToDelete(json: JSONObject) {
        try {
           // The ids deleted on the server since the last sync; the caller removes them locally.
           val ids = json.getJSONArray("deleted_activity_ids")
           // The list is assigned only after every element is read, so a failure partway through
           // leaves idsToDelete empty, not partial.
           idsToDelete = (0 until ids.length()).map { ids.getString(it) }
        } catch (e: JSONException) {
            with(e) {
                printStackTrace()

            }
        }
    }

    private fun parseResponseMeta(json: JSONObject)
    {
        try {
            this.total = json.getInt("total")
        } catch (e: JSONException) {
            with(e) {
                printStackTrace()

            }
        }
    }

    private fun parseActivities(json: JSONObject)
    {
        try {
            this.activities = ActivitiesParser.parse(json.getJSONArray("activities"))
        } catch (e: JSONException) {
            with(e) {
                printStackTrace()

            }
        }
    }

    fun hasError() : Boolean
    {
        return errorMessage != null;
    }
}
