/*
 * Describes a product linked to an activity and a product by id, with quantity and units as text
 * and an optional purchase item list.
 */
package com.zaldafen.domain.model

class ProductAttr: Cloneable {
    @JvmField var id: String? = null
    @JvmField var activity_id: String? = null
    @JvmField var product_id: String? = null
    @JvmField var variety: String? = null
    @JvmField var name: String? = null
    @JvmField var quantity: String? = null
    @JvmField var units: String? = null
    @JvmField var created_at: String? = null
    @JvmField var updated_at: String? = null
    @JvmField var plantings_purchase_items_attributes: java.util.ArrayList<PurchasesModel.PurchaseItem>? = null

    /**
     * This is a shallow copy: the clone shares the same purchase item list, so changing its
     * contents affects both objects.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
