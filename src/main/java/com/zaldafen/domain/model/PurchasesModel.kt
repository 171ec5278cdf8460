package com.zaldafen.domain.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson models of the stock purchases: each purchase from a company holds the items bought, and
 * each item can be drawn on, by quantity, when an activity uses stock.
 */
class PurchasesModel {

    class Purchase {
        /**
         * When Gson is built with excludeFieldsWithoutExposeAnnotation, only the Expose fields
         * take part, which leaves out quantity_selected.
         */
        @SerializedName("company")
        @Expose
        var company: String? = null
        /**
         * This stays null, not empty, when the JSON has no purchase_items key.
         */
        @SerializedName("purchase_items")
        @Expose
        var purchaseItems: List<PurchaseItem>? = null
    }

    class PurchaseItem {
        @SerializedName("id")
        @Expose
        @JvmField
        var id: Int? = null
        @SerializedName("name")
        @Expose
        var name: String? = null
        @SerializedName("lot_number")
        @Expose
        var lotNumber: String? = null
        // Kind of catalogue item bought, e.g. "Product"
        @SerializedName("purchasable_type")
        @Expose
        var purchasableType: String? = null
        // Typed by the user; sent as the quantity taken from this item
        @JvmField
        var quantity_selected: String? = null
    }
}
