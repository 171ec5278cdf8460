/*
 * Defines creating a fertilizer from a raw JSON payload; the listener receives either the created
 * Fertilizer or an error message.
 */
package com.zaldafen.domain.repository

import com.zaldafen.domain.model.Fertilizer
import org.json.JSONObject

interface CreateFertilizerContract {
    interface CreateFertilizerListener {
        fun onCreateFertilizerSuccess(fertilizer: Fertilizer)
        fun onCreateFertilizerError(message: String)
    }

    fun setListener(listener: CreateFertilizerListener)
    fun createFertilizer(payload: JSONObject)
}
