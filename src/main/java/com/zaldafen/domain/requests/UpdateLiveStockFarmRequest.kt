/*
 * Builds an update request body by wrapping a LiveStockFarm in an UpdateLiveStockFarm held under a
 * single livestock_farm property. The constructor copies the farm's values across once, so later
 * changes to the farm object do not reach a request that has already been built.
 */
package com.zaldafen.domain.requests

import com.zaldafen.domain.model.LiveStockFarm

class UpdateLiveStockFarmRequest(farm: LiveStockFarm) {
    /**
     * The property name matches the livestock_farm key, so field-name serialization nests the farm
     * under that key.
     */
    var livestock_farm: UpdateLiveStockFarm

    /**
     * Copies each value one by one; the farm's holder is the only value whose target name differs,
     * going into holder_attributes.
     */
    init {
        livestock_farm = UpdateLiveStockFarm()
        livestock_farm!!.id = farm.id
        livestock_farm!!.name = farm.name
        livestock_farm!!.town_id = farm.town_id
        livestock_farm!!.sigpac_code = farm.sigpac_code
        livestock_farm!!.latitude = farm.latitude
        livestock_farm!!.longitude = farm.longitude
        livestock_farm!!.code = farm.code
        livestock_farm!!.capacity = farm.capacity
        livestock_farm!!.created_at = farm.created_at
        livestock_farm!!.updated_at = farm.updated_at
        livestock_farm!!.holder_id = farm.holder_id
        livestock_farm!!.coordinates = farm.coordinates
        livestock_farm!!.user_id = farm.user_id
        livestock_farm!!.kind = farm.kind
        livestock_farm!!.rega_code = farm.rega_code
        livestock_farm!!.gps_code = farm.gps_code
        livestock_farm!!.holder_attributes = farm.holder
    }
}
