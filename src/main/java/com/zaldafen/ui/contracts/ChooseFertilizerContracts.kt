/*
 * Pairs a fertilizer picker view with a presenter. The view lists fertilizers and purchases,
 * selects a fertilizer and toggles a new-product panel. The presenter fetches both lists and
 * creates a fertilizer from JSON.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.Fertilizer
import com.zaldafen.domain.model.PurchasesModel
import org.json.JSONObject

interface ChooseFertilizerContracts {

    interface View : BaseContracts.View {

        fun displayFertilizers(fertilizers: List<Fertilizer>)

        fun selectFertilizer(fertilizer: Fertilizer)

        fun displayPurchases(products: List<PurchasesModel.Purchase>?)

        fun showNewProductPanel()

        fun hideNewProductPanel()

    }

    interface Presenter : BaseContracts.Presenter {

        fun fetchFertilizers(b: Boolean)

        fun fetchPurchases(b: Boolean)

        fun createFertilizer(json: JSONObject)

    }

}
