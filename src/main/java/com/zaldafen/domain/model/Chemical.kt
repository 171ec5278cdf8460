/*
 * Plain record of a chemical product's registration data, held as nullable strings.
 */
package com.zaldafen.domain.model

class Chemical {
    @JvmField var id: String? = null
    @JvmField var register_number: String? = null
    @JvmField var active: String? = null
    @JvmField var name: String? = null
    @JvmField var formulated: String? = null
    @JvmField var update_dates: String? = null
    @JvmField var holder: String? = null
    @JvmField var created_at: String? = null
    @JvmField var updated_at: String? = null

    /**
     * Joins register_number, name and formulated with " - ". A null field appears as "null".
     */
    override fun toString(): String {
        return register_number + " - " + name + " - " + formulated
    }
}
