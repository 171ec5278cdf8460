package com.zaldafen.domain.model

import org.json.JSONObject

class Fertilizer
{
    @JvmField
    var id: String? = null
    var user_id: String? = null
    @JvmField
    var name: String? = null
    var trademark: String? = null
    var n: String? = null
    var p: String? = null
    var k: String? = null
    var kind: String? = null
    var created_at: String? = null
    var updated_at: String? = null
    @JvmField
    var payload: JSONObject? = null
    @JvmField
    var full_name: String? = ""

    // Without a full_name the name is built from its parts, and a null part shows as "null".
    fun getDisplayName(): String? = if (!full_name.isNullOrEmpty()) full_name else "$name $trademark $n-$p-$k"

    override fun toString() = getDisplayName()!!

    // A numeric id hashes to its value; any other id hashes by its text, and a null id to 0.
    override fun hashCode(): Int = id?.toIntOrNull() ?: (id?.hashCode() ?: 0)

    override fun equals(other: Any?): Boolean {
        if (other !is Fertilizer) return false
        // Fertilizers with a null id never equal one another.
        return id != null && other.id == id
    }
}
