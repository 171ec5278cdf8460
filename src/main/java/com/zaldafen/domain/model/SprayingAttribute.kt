/*
 * Records a spraying's chemical and plague ids with descriptions, amount, lot_number,
 * security_time, cost and alternative product, mostly as nullable text.
 */
package com.zaldafen.domain.model

class SprayingAttribute: Cloneable {
    @JvmField var id: String? = null
    @JvmField var created_at: String? = null
    @JvmField var updated_at: String? = null
    @JvmField var activity_id: String? = null
    @JvmField var chemical_id: String? = null
    @JvmField var chemical_desc: String? = null
    @JvmField var plague_id: String? = null
    var plague_desc: String? = null
    @JvmField var security_time: String? = null
    @JvmField var lot_number: String? = null
    @JvmField var amount: String? = null
    @JvmField var amount_scope: String? = null
    @JvmField var effectiveness: String? = null
    @JvmField var alternative_product: String? = null
    @JvmField var alternative_product_units: String? = null
    @JvmField var justification: String? = null
    /**
     * Unlike the other fields, this one is non-null and defaults to false.
     */
    @JvmField var alternative_treatment: Boolean = false
    @JvmField var cost: String? = null
    @JvmField var plantings_purchase_items_attributes: java.util.ArrayList<PurchasesModel.PurchaseItem>? = null

    /**
     * This is a shallow copy, so the purchase item list is shared with the clone.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
