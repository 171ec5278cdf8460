/*
 * Holds one fertilizer use with its cost, amount, scope, fertilizer and purchase items. clone is
 * public and shallow, so the copy shares the same Fertilizer object and purchase-item list as the
 * original.
 */
package com.zaldafen.domain.model

import java.util.ArrayList

class FertilizerAttribute : Cloneable {

    @JvmField
    var id: String? = null
    @JvmField
    var activity_id: String? = null
    @JvmField
    var cost: String? = null
    @JvmField
    var amount: String? = null
    @JvmField
    var amount_scope: String? = null
    @JvmField
    var fertilizer: Fertilizer? = null
    @JvmField
    var plantings_purchase_items_attributes: ArrayList<PurchasesModel.PurchaseItem>? = null
    @JvmField
    var created_at: String? = null
    @JvmField
    var updated_at: String? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
