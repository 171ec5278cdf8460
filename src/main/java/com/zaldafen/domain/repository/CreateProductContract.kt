/*
 * Defines creating a product from a raw JSON payload; the listener receives either the created
 * Product or an error message.
 */
package com.zaldafen.domain.repository

import com.zaldafen.domain.model.Product
import org.json.JSONObject

interface CreateProductContract {
    interface CreateProductListener {
        fun onCreateProductSuccess(product: Product)
        fun onCreateProductError(message: String)
    }

    fun setListener(listener: CreateProductListener)
    fun createProduct(payload: JSONObject)
}
