/*
 * Declares the contracts for the map screen. The presenter reacts to the map becoming ready and to
 * filter changes. It drives a view that draws fields, lists explotations, marks the last used
 * explotation, clears the map, shows a heat map and centers the camera.
 */
package com.zaldafen.ui.fields

import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.model.Field
import com.zaldafen.ui.contracts.BaseContracts
import com.google.android.gms.maps.model.LatLngBounds

interface FieldsMapContracts {
    interface View : BaseContracts.View {
        fun displayFields(fieldList: List<Field>)

        fun updateExplotations(explotationDropdownList: List<Explotation>)

        fun setLastExplotationUsed(lastUsedExplotation: Explotation?)

        fun clearMap()

        fun displayHeatMap()

        fun centerMapAtUserLocation()

        /**
         * bounds is the area to bring into view and langZoom is a zoom level; FieldsMapPresenter
         * always passes 10.
         */
        fun centerMap(bounds: LatLngBounds, langZoom: Int)
    }

    interface Presenter : BaseContracts.Presenter {
        fun onMapReady()

        fun filterActivitiesList(
            mExplotationsChecked: List<Explotation>?,
            mCropsChecked: List<String>?,
            itemsList: List<Enclosure>?,
            freeText: String?
        )
    }
}
