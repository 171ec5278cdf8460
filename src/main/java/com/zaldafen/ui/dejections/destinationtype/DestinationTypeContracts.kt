/*
 * Pairs the destination type screen's view, which reports entity search outcomes and builds
 * destination requests, with a presenter that searches entities near a location and handles a
 * chosen entity.
 */
package com.zaldafen.ui.dejections.destinationtype

import com.zaldafen.domain.model.Entity
import com.zaldafen.ui.contracts.BaseContracts
import com.google.android.gms.maps.model.LatLng

/**
 * Contracts for the dejection destination type screen.
 */
interface DestinationTypeContracts {

    interface View : BaseContracts.View {
        fun noEntitiesFounded()

        fun showEntityList(entities: List<Entity>?)

        fun createDestinationRequest(entity: Entity?)
    }

    interface Presenter : BaseContracts.Presenter {

        fun searchEntities(mLastUserLocation: LatLng?)

        fun createDestination(item: Entity)
    }

}
