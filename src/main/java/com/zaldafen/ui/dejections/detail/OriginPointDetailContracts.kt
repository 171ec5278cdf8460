/*
 * Declares what the origin point detail screen and its presenter offer each other. The presenter
 * receives the origin through setOrigin and drives the view's display, map and dismissal calls.
 */
package com.zaldafen.ui.dejections.detail

import com.zaldafen.domain.model.DestinationPoint
import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.ui.contracts.BaseContracts

interface OriginPointDetailContracts {
    interface View: BaseContracts.View {
        fun displayDestination(destination: List<DestinationPoint>)

        fun displayOrigin(origin: OriginPoint)

        fun displayAddDestinationScreen(origin: OriginPoint)

        /**
         * The presenter passes null as the destination when the origin has no destination points,
         * so only the origin is marked.
         */
        fun addMapMarkers(origin: OriginPoint,
                          destination: DestinationPoint?)

        fun centerMapAtCoordinates(latitude: Float,
                                   longitude: Float)

        fun displayReferenceValues(origin: OriginPoint)
        override fun dismiss()
    }

    interface Presenter: BaseContracts.Presenter {
        fun setOrigin(origin: OriginPoint?)

        fun onMapReady()

        fun deleteOrigin()
        fun getEntity(entity_id: Long?): Entity
        fun editGpsDejection(id: String?)
    }
}
