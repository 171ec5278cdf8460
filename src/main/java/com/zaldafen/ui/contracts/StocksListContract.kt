/*
 * Contract for a list of FetchStocksResponse.Plan items, whose presenter loads them, deletes one
 * by id and syncs.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.storage.api.FetchStocksResponse

interface StocksListContract {

    interface View : BaseContracts.View {

        fun displayEnclosures(plansList: List<FetchStocksResponse.Plan>)

        /**
         * Takes the changed list, separately from the initial display call.
         */
        fun refreshList(plansListChanged: List<FetchStocksResponse.Plan>)

    }

    interface Presenter : BaseContracts.Presenter {

        fun onApiCall()

        fun onDeleteStockApiCall(id: String)

        fun sync()

    }

}
