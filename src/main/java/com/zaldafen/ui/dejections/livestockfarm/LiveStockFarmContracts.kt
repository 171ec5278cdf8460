package com.zaldafen.ui.dejections.livestockfarm

import com.zaldafen.domain.model.LiveStockFarm
import com.zaldafen.ui.contracts.BaseContracts

/**
 * Contract between the live stock farm screen and its presenter.
 */
interface LiveStockFarmContracts {

    interface View : BaseContracts.View {

        /** Displays live stock farm */
        fun showLiveStockFarm(farm: LiveStockFarm)

    }

    interface Presenter : BaseContracts.Presenter {

        /** Gets the live stock farm */
        fun getLiveStockFarm(liveStockFarmId: Long?)

        /** Completes the live stock farm */
        fun completeLiveStockFarm(farm: LiveStockFarm)

    }
}
