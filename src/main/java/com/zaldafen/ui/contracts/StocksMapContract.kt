/*
 * Contract for a map of enclosures under explotations: the presenter fetches explotations, saves
 * an enclosure under an explotation id and receives selected zones, while the view draws, centers,
 * refreshes and clears the map.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.model.Zone
import com.google.android.gms.maps.model.LatLngBounds

interface StocksMapContract {

    interface View : BaseContracts.View {

        fun onEnclosureCreated(enclosure: Enclosure)

        /**
         * The parameter is nullable, so the view must handle having no explotation.
         */
        fun setLastExplotationUsed(explotation: Explotation?)

        /**
         * Centers on a LatLngBounds area rather than a single point.
         */
        fun centerMap(target: LatLngBounds)

        fun enableSigpac()

        fun disableSigpac()

        /**
         * This list and the one below are nullable, so implementations must accept null.
         */
        fun displayEnclosures(enclosures: List<Enclosure>?)

        fun updateExplotations(explotationList: List<Explotation>?)

        fun refreshMap()

        fun clearMap()

        fun showWaitingMessage()

        fun hideWaitingMessage()

    }

    interface Presenter : BaseContracts.Presenter {

        fun fetchExplotations(forceApi: Boolean)

        fun onSaveEnclosure(enclosure: Enclosure, explotationId: String)

        fun setSelectedEnclosures(zones: List<Zone>?)

        fun onMapReady()

        fun onApiCall()

    }

}
