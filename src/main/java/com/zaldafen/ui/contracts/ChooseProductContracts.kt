/*
 * Pairs a product picker view with a presenter. The view lists products and purchases, selects a
 * product, toggles a new-product panel and fills a seed dropdown. The presenter fetches products,
 * purchases and seeds and creates a product from JSON.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.Product
import com.zaldafen.domain.model.PurchasesModel
import com.zaldafen.domain.model.Seed
import org.json.JSONObject

interface ChooseProductContracts {

    interface View : BaseContracts.View {

        fun displayProducts(products: List<Product>)

        fun selectProduct(product: Product)

        fun displayPurchases(products: List<PurchasesModel.Purchase>?)

        fun showNewProductPanel()

        fun hideNewProductPanel()

        fun fillDropdownSeeds(seeds: List<Seed>?)
    }

    interface Presenter : BaseContracts.Presenter {

        fun fetchProducts(b: Boolean)

        fun fetchPurchases(b: Boolean)

        fun fetchSeeds()

        fun createProduct(json: JSONObject)

    }

}
