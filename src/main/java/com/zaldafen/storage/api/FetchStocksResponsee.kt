/*
 * Wraps a FetchStocksResponse parsed from an org.json JSONObject: the JSONObject constructor turns
 * it back into text and hands it to Gson, which replaces the empty default stock.
 */
package com.zaldafen.storage.api

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class FetchStocksResponsee {
    var total: Int = 0
    @JvmField
    var stock: FetchStocksResponse = FetchStocksResponse()
    @JvmField
    var errorMessage: String? = null
    constructor()

    constructor(json: JSONObject) : this() {
        parseEnclosures(json)
    }

    private fun parseResponseMeta(json: JSONObject) {
        try {
            total = json.getInt("total")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun parseEnclosures(json: JSONObject) {
        stock = Gson().fromJson(json.toString(), FetchStocksResponse::class.java)
    }

    /**
     * True only after a caller has assigned errorMessage, because no code here sets it.
     */
    fun hasError(): Boolean = errorMessage != null
}
