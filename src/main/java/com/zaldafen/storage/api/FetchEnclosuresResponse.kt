/*
 * Builds an enclosure list result from a JSONObject. The secondary constructor reads total first
 * and then the enclosures array, each in its own try block. A missing key keeps that property at 0
 * or an empty list without stopping the other.
 */
package com.zaldafen.storage.api

import com.zaldafen.domain.model.Enclosure
import com.zaldafen.storage.parser.EnclosureListParser
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class FetchEnclosuresResponse()
{
    @JvmField
    var total: Int = 0
    @JvmField
    var enclosures : List<@JvmSuppressWildcards Enclosure> = ArrayList()
    @JvmField
    var errorMessage: String? = null

    constructor(json: JSONObject) : this() {
        this.parseResponseMeta(json)
        this.parseEnclosures(json)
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

    private fun parseEnclosures(json: JSONObject)
    {
        try {
            // A missing or non-array enclosures key throws JSONException here and leaves the empty
            // list from construction.
            this.enclosures = EnclosureListParser.parse(json.getJSONArray("enclosures"))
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
