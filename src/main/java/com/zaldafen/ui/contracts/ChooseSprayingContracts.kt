/*
 * Pairs a spraying view with a presenter. The view fills chemical and plague dropdowns, lists
 * purchases and shows authorized uses. The presenter fetches purchases and searches authorized
 * uses by crop, plague and product ids.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.Chemical
import com.zaldafen.domain.model.Plague
import com.zaldafen.domain.model.PurchasesModel
import com.zaldafen.storage.api.AuthorizedUsesResponse

interface ChooseSprayingContracts {

    interface View : BaseContracts.View {

        fun fillDropdownChemicals(chemicals: List<Chemical>)

        fun fillDropdownPlagues(plagues: List<Plague>)

        /**
         * Both the list and each of its items may be null, so the view must cope with missing
         * purchases.
         */
        fun displayPurchases(products: List<PurchasesModel.Purchase?>?)

        fun authUsesList(useList : List<AuthorizedUsesResponse.AuthorizedUse>)
    }

    interface Presenter : BaseContracts.Presenter {

        fun fetchPurchases(refresh: Boolean)

        fun searchAuthUses(crop__id: String, plague__id: String, product__id: String)
    }

}
