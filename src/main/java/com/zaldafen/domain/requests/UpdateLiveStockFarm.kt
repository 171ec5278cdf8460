package com.zaldafen.domain.requests

import com.zaldafen.domain.model.LiveStockFarmHolder

/**
 * Body of a livestock farm update; the holder goes as holder_attributes, so the server creates or
 * updates it together with the farm.
 */
class UpdateLiveStockFarm {
    var id: Long = 0
    var name: String? = null
    var town_id: Long? = null
    var sigpac_code: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var code: String? = null
    /**
     * id and capacity always carry a number, 0 when never set, because they cannot be null.
     */
    var capacity: Int = 0
    var created_at: String? = null
    var updated_at: String? = null
    var holder_id: Long? = null
    var coordinates: String? = null
    var user_id: Long? = null
    var kind: String? = null
    var rega_code: String? = null
    var gps_code: String? = null
    var holder_attributes: LiveStockFarmHolder? = null
}
