package com.zaldafen.domain.model

/**
 * One stage of a pack (packing, collecting or storing): where and when it was recorded and by
 * which locator. Stored in the pack's row as the columns with that stage's prefix.
 */
class PackPackingTrail {
    var id: Long? = null
    var latitude: String? = null
    var longitude: String? = null
    var user_id: Long? = null
    var kind: String? = null
    var gpswox_id: Long? = null
    var locator_id: String? = null
    var sensors_data: String? = null
    /**
     * This is nullable, so a stage that never reported it stays null rather than false.
     */
    var bale_done: Boolean? = null
    /**
     * When the stage happened, separate from when the record was created or updated.
     */
    var recorded_at: String? = null
    var created_at: String? = null
    var updated_at: String? = null
    var bales_transport_id: Long? = null
    var sigpac_reference: String? = null
    var location: String? = null
}
