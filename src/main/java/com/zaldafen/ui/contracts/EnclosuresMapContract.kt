/*
 * Pairs the enclosures map view with its presenter. The presenter loads explotations, reacts once
 * the map is ready, filters and colours enclosures, tracks selected zones and saves new
 * enclosures. The view draws, clears or refreshes enclosures, toggles Sigpac, fills the
 * explotation and crop filter panels, shows a waiting message and centres the map on given bounds.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.model.Zone
import com.zaldafen.domain.response.CropColorsModel
import com.zaldafen.storage.api.CropsResponse
import com.google.android.gms.maps.model.LatLngBounds

interface EnclosuresMapContract {

    interface View : BaseContracts.View {

        fun enableSigpac()

        fun disableSigpac()

        fun displayEnclosures(enclosures: ArrayList<Enclosure>)

        fun populateExplotationsFilterView(explotationsList: List<Explotation>?)

        fun populateCropsFilterView(cropsList: List<CropsResponse.Product__1>?)

        /**
         * The enclosure is nullable, so the view must handle a save that hands back nothing.
         */
        fun onEnclosureCreated(enclosure: Enclosure?)

        /**
         * Elimina los poligonos visibles
         */
        fun clearMap()

        fun refreshMap()

        /**
         * Takes Google Maps LatLngBounds, so the caller chooses the area and the view only frames
         * it.
         */
        fun centerMap(bounds: LatLngBounds)

        fun showWaitingMessage()

        fun hideWaitingMessage()

        fun setLastExplotationUsed(explotation: Explotation?)

        fun updateExplotations(updatedExplotations: List<Explotation>)

    }

    interface Presenter : BaseContracts.Presenter {

        fun fetchExplotations(b: Boolean)

        fun onMapReady()

        fun filterActivitiesList(explotationChecked: List<Explotation>, activitiesChecked: List<String?>, mCropsChecked: List<CropColorsModel>, useSigpac: List<Enclosure>)

        fun saveExplotationColor(id: String, fillColor: String, strokeColor: String)

        fun saveCropColor(itemType: String, itemId: String, productType: String, fillColor: String)

        fun setSelectedEnclosures(selectedEnclosures: List<Zone>)

        /**
         * The explotation is passed by id alongside the enclosure, not as part of it.
         */
        fun onSaveEnclosure(enclosure: Enclosure, explotationId: String)
    }

}
