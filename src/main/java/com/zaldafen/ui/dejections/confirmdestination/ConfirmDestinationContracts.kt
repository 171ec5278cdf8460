/*
 * Contract for confirming a destination point on a map: the presenter holds a
 * CreateDestinationPointRequest, updates its coordinates and creates it, and also starts, pauses
 * and stops tracking.
 */
package com.zaldafen.ui.dejections.confirmdestination

import android.location.Location
import com.zaldafen.domain.requests.CreateDestinationPointRequest
import com.zaldafen.ui.contracts.BaseContracts

interface ConfirmDestinationContracts {

    interface View : BaseContracts.View {

        fun displayDestinationPoint(request: CreateDestinationPointRequest)

        /**
         * Coordinates are Float here, whereas android.location.Location reports Double.
         */
        fun centerMapAtCoordinates(latitude: Float, longitude: Float)

        /**
         * Redeclared without a body, so it remains the dismiss member inherited from
         * BaseContracts.View.
         */
        override fun dismiss()

    }

    interface Presenter : BaseContracts.Presenter {

        fun setRequest(request: CreateDestinationPointRequest)

        fun updateLocation(latitude: Float, longitude: Float)

        fun createDestination()

        fun onMapReady()

        fun onStartTracking()

        fun onPauseTracking()

        fun onStopTracking()

        /**
         * Location is nullable, so implementations must handle null.
         */
        fun sendTrailPoint(location: Location?)

    }

}
