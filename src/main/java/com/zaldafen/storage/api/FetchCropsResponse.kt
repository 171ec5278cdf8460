/*
 * Wraps the crop-state response: the JSON constructor turns the object back into a string and lets
 * Gson map the whole of it into a CropsResponse. hasError is true only once errorMessage has been
 * set.
 */
package com.zaldafen.storage.api

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class FetchCropsResponse()
{
    var total: Int = 0
    var plantings : CropsResponse = CropsResponse()
    @JvmField
    var errorMessage: String? = null

    constructor(json: JSONObject) : this() {
        val gson = Gson()
        this.plantings = gson.fromJson(json.toString(), CropsResponse::class.java)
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

    fun hasError() : Boolean
    {
        return errorMessage != null;
    }
}
