package com.zaldafen.ui.dejections.createentity

import com.zaldafen.domain.model.LiveStockFarm
import com.zaldafen.domain.requests.CreateEntityRequest
import com.zaldafen.ui.contracts.BaseContracts

/**
 * Contract between the create entity screen and its presenter.
 */
interface Contracts {

    interface View : BaseContracts.View {

        /** The entity was saved */
        fun onEntityCreated()
    }

    interface Presenter : BaseContracts.Presenter {

        /** Saves the entity locally; it is uploaded with the next dejections sync */
        fun createEntity(request: CreateEntityRequest)

        /** Stored live stock farms, to pick the entity's farm */
        fun getLiveStockFarms(): List<LiveStockFarm>
    }
}
