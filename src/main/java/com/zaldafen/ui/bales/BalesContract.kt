/*
 * Declares a bales contract whose view shows bales and whose presenter fetches and filters them
 * without arguments.
 */
package com.zaldafen.ui.bales

import com.zaldafen.domain.response.Bale
import com.zaldafen.ui.contracts.BaseContracts

interface BalesContract {
    interface View : BaseContracts.View {
        fun showBales(balesList: List<Bale>)
    }

    interface Presenter : BaseContracts.Presenter {
        fun fetchBales()

        fun filterBales()
    }

}
