/*
 * Declares a view–presenter pair for plain bales: the view shows a nullable list of nullable Bale
 * items, and the presenter offers fetching and filtering.
 */
package com.zaldafen.ui.bales_transport

import com.zaldafen.domain.response.Bale
import com.zaldafen.ui.contracts.BaseContracts

interface BalesTransportsContract {
    interface View : BaseContracts.View {
        fun showBales(balesList: List<Bale?>?)
    }

    interface Presenter : BaseContracts.Presenter {
        fun fetchBales()
        fun filterBales()
    }
}
