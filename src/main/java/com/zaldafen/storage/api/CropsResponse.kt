/*
 * Describes the crop-state response that FetchCropsResponse builds with Gson. It holds a list of
 * enclosure states; each state holds plantings, each planting holds the products applied, and each
 * product points at a Product__1 record. Every property is nullable, so a key absent from the JSON
 * stays null at whatever level it is missing.
 */
package com.zaldafen.storage.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CropsResponse
{
    @SerializedName("code")
    @Expose
    var code: Int? = null
    @SerializedName("enclosure_states")
    @Expose
    @JvmField
    var enclosureStates: List<EnclosureState>? = null

    inner class EnclosureState
    {
        @SerializedName("enclosure_id")
        @Expose
        @JvmField
        var enclosureId: Int? = null
        @SerializedName("plantings")
        @Expose
        @JvmField
        var plantings: List<Planting>? = null
    }


    inner class Planting
    {
        @SerializedName("planting_activity_id")
        @Expose
        @JvmField
        var planting_activity_id: String? = null
        @SerializedName("first_point")
        @Expose
        @JvmField
        var first_point: String? = null
        @SerializedName("polygon")
        @Expose
        @JvmField
        var polygon: String? = null
        @SerializedName("area")
        @Expose
        @JvmField
        var area: Double? = null
        @SerializedName("added_at")
        @Expose
        var addedAt: String? = null
        @SerializedName("removed_at")
        @Expose
        @JvmField
        var removedAt: String? = null
        @SerializedName("products")
        @Expose
        @JvmField
        var products: List<Product>? = null
    }

    inner class Product
    {
        // The nested product object of each entry; units and quantity sit beside it, not inside
        // it.
        @SerializedName("product")
        @Expose
        @JvmField
        var product: Product__1? = null
        @SerializedName("units")
        @Expose
        var units: String? = null
        // quantity is typed Any, so Gson stores a JSON number as a Double and a JSON string as a
        // String, and readers must check which arrived.
        @SerializedName("quantity")
        @Expose
        var quantity: Any? = null
    }

    inner class Product__1
    {
        @SerializedName("id")
        @Expose
        @JvmField
        var id: Int? = null
        @SerializedName("seed_id")
        @Expose
        @JvmField
        var seedId: Int? = null
        @SerializedName("variety")
        @Expose
        @JvmField
        var variety: String? = null
        @SerializedName("cost")
        @Expose
        var cost: String? = null
        @SerializedName("user_id")
        @Expose
        var userId: Int? = null
        // enclosure_id is a String here while EnclosureState.enclosureId is an Int, so comparing
        // the two needs a conversion.
        @SerializedName("enclosure_id")
        @Expose
        @JvmField
        var enclosure_id: String? = null
        @SerializedName("created_at")
        @Expose
        var createdAt: String? = null
        @SerializedName("updated_at")
        @Expose
        var updatedAt: String? = null
    }
}
