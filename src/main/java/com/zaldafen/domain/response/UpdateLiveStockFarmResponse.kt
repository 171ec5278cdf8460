/*
 * Holds a reply code and the updated LiveStockFarm, null by default, both read-only outside.
 */
package com.zaldafen.domain.response

import com.zaldafen.domain.model.LiveStockFarm

class UpdateLiveStockFarmResponse {
    var code: Int = 0
        private set

    var livestock_farm: LiveStockFarm? = null
        private set
}
