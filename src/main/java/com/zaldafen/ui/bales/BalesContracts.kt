/*
 * Declares the bales screen contract used by BalesPresenter. The view shows bales, their counts,
 * progress and data errors. The presenter fetches from a start time, marks selected bales
 * collected, deletes them, and filters by time range and machines.
 */
package com.zaldafen.ui.bales

import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.response.Bale
import com.zaldafen.ui.contracts.BaseContracts

interface BalesContracts {
    interface View : BaseContracts.View {
        fun showBales(balesList: List<Bale>)

        fun showBalesByFilter()

        fun showDataError()

        /**
         * The three counts are computed independently, so one bale can add to more than one of
         * them.
         */
        fun showBalesCount(packed: Int?, collected: Int?, pending: Int?)

        fun showProgress()

        fun hideProgress()


    }

    interface Presenter : BaseContracts.Presenter {
        fun onMapReady()

        fun fetchBales(startTimestamp: Long)

        fun markCollectedBales(mBalesIdsListTemp: ArrayList<String>?)

        fun deleteSelectedBales(mBalesIdsListTemp: ArrayList<String>?)

        fun filterBales(startTimestamp: Long?, endTimestamp: Long?, machinesList: ArrayList<Machine>)

    }
}
