/*
 * Declares the contracts for an enclosure list screen. The presenter fetches explotations, fields
 * and enclosures, pages through fields and enclosures with the fetchNextPage methods, saves
 * explotation and crop colors, and filters enclosures. The view takes full lists through its
 * display methods and later pages through its append methods, and it fills the explotation and
 * crop filter views.
 */
package com.zaldafen.ui.fields

import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.model.Field
import com.zaldafen.storage.api.CropsResponse
import com.zaldafen.ui.contracts.BaseContracts

interface EnclosureListContracts {
    interface Presenter : BaseContracts.Presenter {
        fun fetchExplotations(forceRefresh: Boolean)

        fun fetchFields(forceRefresh: Boolean)

        fun fetchNextPageFields()

        fun fetchEnclosures(forceRefresh: Boolean)

        fun fetchNextPageEnclosures()

        fun saveExplotationColor(id: String, fillColor: String, stroke_color: String)

        fun saveCropColor(activityTypeId: String, itemId: String, field: String, color: String)

        /**
         * Takes the checked explotations, the checked crop entries, the enclosures to filter and a
         * free-text term; unlike the map contract's version of this method, every parameter is
         * non-null.
         */
        fun filterActivitiesList(
            mExplotationsChecked: List<Explotation>,
            mCropsChecked: List<String>,
            itemsList: List<Enclosure>,
            freeText: String
        )

    }

    interface View : BaseContracts.View {
        /**
         * Receives the filtered enclosures along with the checked crop entries and the product
         * list; any of the three may be null.
         */
        fun displayActivitiesFiltered(
            activitiesFilteredFromCrops: List<Enclosure>?,
            mCropsChecked: MutableList<String>?,
            tempProductList: List<CropsResponse.Product__1>?
        )

        fun displayFields(fieldList: List<Field>)

        fun displayEnclosures(enclosureList: List<Enclosure>)

        fun appendEnclosures(list: List<Enclosure>)

        fun appendFields(fieldList: List<Field>)

        fun populateExplotationsFilterView(explotationDropdownList: List<Explotation>)

        fun populateCropsFilterView(recordedCrops: List<CropsResponse.Product__1>)

    }
}
