/*
 * Describes a pack across three stages (packing, storing and collecting), each with a flag, a
 * trail id and a trail object, all nullable. getCreatedAt turns the created_at text into a Date.
 */
package com.zaldafen.domain.model

import java.text.SimpleDateFormat
import java.util.Date

class Pack {
    var id: Long? = null
    var packing_trail_id: Long? = null
    var storing_trail_id: Long? = null
    var collecting_trail_id: Long? = null
    var packed: Boolean? = null
    var stored: Boolean? = null
    var collected: Boolean? = null
    var collecting_trail: PackPackingTrail? = null
    var packing_trail: PackPackingTrail? = null
    var storing_trail: PackPackingTrail? = null
    var user_id: Long? = null
    var created_at: String? = null
    var updated_at: String? = null

    /**
     * Returns null when created_at is null, empty or not in the yyyy-MM-dd'T'HH:mm:ss.SSSZ form.
     * Any parse exception is swallowed.
     */
    fun getCreatedAt(): Date? {
        this.created_at?.let {
            if (created_at!!.isNotEmpty()) {
                var date: Date?
                try {
                    val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    date = df.parse(this.created_at)
                } catch (e: Exception) {
                    date = null
                }
                return date
            }
        }
        return null
    }
}
