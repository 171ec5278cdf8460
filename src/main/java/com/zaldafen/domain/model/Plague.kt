/*
 * Plague with id, name and timestamps as plain Java fields; a null name shows as empty text.
 */
package com.zaldafen.domain.model

class Plague {
    @JvmField var id: String? = null
    @JvmField var name: String? = null
    @JvmField var created_at: String? = null
    @JvmField var updated_at: String? = null

    /**
     * Spinners show the name.
     */
    override fun toString(): String = name ?: ""
}
