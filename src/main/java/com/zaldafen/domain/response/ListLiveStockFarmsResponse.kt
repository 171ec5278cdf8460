/*
 * Holds a reply code and nullable livestock_farms list, both read-only outside the class.
 */
package com.zaldafen.domain.response

import com.zaldafen.domain.model.LiveStockFarm

class ListLiveStockFarmsResponse {
    var code: Int = 0
        private set

    var livestock_farms: List<LiveStockFarm>? = null
        private set
}
