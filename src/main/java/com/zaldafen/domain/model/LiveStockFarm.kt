package com.zaldafen.domain.model

/**
 * Livestock farm of the dejections module, as the server sends it and as livestock_farmsnew
 * stores it. Farms created on the device have negative ids until they are synced.
 */
class LiveStockFarm {
    var id: Long = 0
    var name: String? = null
    var town_id: Long? = null
    var sigpac_code: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var code: String? = null
    var capacity: Int = 0
    var created_at: String? = null
    var updated_at: String? = null
    var holder_id: Long? = null
    var coordinates: String? = null
    var user_id: Long? = null
    var kind: String? = null
    var rega_code: String? = null
    var gps_code: String? = null
    /**
     * The full holder, whose fields the farm row stores; holder_id is only the reference.
     */
    var holder: LiveStockFarmHolder? = null
    var synced: Boolean = false
}
