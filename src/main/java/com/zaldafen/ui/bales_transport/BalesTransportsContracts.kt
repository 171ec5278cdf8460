/*
 * Sets the contract between the transports screen and its presenter: the view receives Transport
 * lists, counts, errors and progress changes, while the presenter takes fetch, collect, delete and
 * filter requests.
 */
package com.zaldafen.ui.bales_transport

import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.response.transports.Transport
import com.zaldafen.ui.contracts.BaseContracts

interface BalesTransportsContracts {
    interface View : BaseContracts.View {
        fun showBales(balesList: List<Transport?>?)

        /**
         * Carries no filter values; the view re-reads its own filter controls.
         */
        fun showBalesByFilter()
        fun showBalesCount(packed: Int?, collected: Int?, pending: Int?)
        fun showDataError()
        fun showProgress()
        fun hideProgress()
    }

    interface Presenter : BaseContracts.Presenter {
        fun fetchBales()
        fun onMapReady()
        fun markCollectedBales(mBalesIdsListTemp: ArrayList<String>?)

        fun deleteSelectedBales(mBalesIdsListTemp: ArrayList<String>?)
        fun filterBales(
            startTimestamp: Long?,
            endTimestamp: Long?,
            machinesList: ArrayList<Machine>?
        )
    }
}
