/*
 * Product with its ids, name, seed, variety, cost and timestamps as plain Java fields, plus a JSON
 * payload; a null name shows as empty text.
 */
package com.zaldafen.domain.model

import org.json.JSONObject

class Product {
    @JvmField var id: String? = null
    @JvmField var product_id: String? = null
    @JvmField var name: String? = null
    @JvmField var seed_id: String? = null
    @JvmField var variety: String? = null
    @JvmField var user_id: String? = null
    /**
     * Cost is kept as text, not as a number.
     */
    @JvmField var cost: String? = null
    @JvmField var created_at: String? = null
    @JvmField var updated_at: String? = null
    @JvmField var payload: JSONObject? = null

    /**
     * Spinners show the name, and the product search filters on it.
     */
    override fun toString(): String = name ?: ""
}
