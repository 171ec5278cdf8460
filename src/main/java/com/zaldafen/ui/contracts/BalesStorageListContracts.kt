/*
 * Pairs a bales-storage list view with a presenter that fetches storages, taking a forceRefresh
 * flag, for displayBalesStorages.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.BalesStorageModel

interface BalesStorageListContracts {

    interface View : BaseContracts.View {

        fun displayBalesStorages(balesStorages: List<BalesStorageModel>)
    }


    interface Presenter : BaseContracts.Presenter {

        fun fetchBalesStorages(forceRefresh: Boolean)
    }
}
