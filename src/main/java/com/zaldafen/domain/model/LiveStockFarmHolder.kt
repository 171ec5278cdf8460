package com.zaldafen.domain.model

/**
 * Holder (breeder) of a livestock farm. Stored in the farm's row as the holder_ columns and sent
 * back to the server as the farm's holder_attributes.
 */
class LiveStockFarmHolder {
    var id: Long? = null
    var name: String? = null
    var cif: String? = null
    var address: String? = null
    /**
     * The holder's own town, separate from the farm's town_id.
     */
    var town_id: Long? = null
    var zip_code: String? = null
    var email: String? = null
    var phone_number: String? = null
    var created_at: String? = null
    var updated_at: String? = null
}
