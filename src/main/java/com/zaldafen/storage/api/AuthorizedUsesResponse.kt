/*
 * Holds one page of authorized uses as Gson maps it from JSON: each @SerializedName ties a
 * property to its JSON key. Every property is nullable, so a key missing from the response leaves
 * that property null instead of failing. The page metadata sits on the outer object, and each
 * entry of authorized_uses becomes an AuthorizedUse.
 */
package com.zaldafen.storage.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthorizedUsesResponse
{
    @SerializedName("limit")
    @Expose
    var limit: String? = null
    @SerializedName("offset")
    @Expose
    var offset: String? = null
    // @JvmField makes total a public field for Java callers instead of a getter and setter; the
    // same holds for the other @JvmField properties.
    @SerializedName("total")
    @Expose
    @JvmField
    var total: Int? = null
    @SerializedName("code")
    @Expose
    var code: Int? = null
    @SerializedName("authorized_uses")
    @Expose
    @JvmField
    var authorizedUses: List<AuthorizedUse>? = null

    inner class AuthorizedUse
    {
        @SerializedName("id")
        @Expose
        @JvmField
        var id: Int? = null
        @SerializedName("plague_id")
        @Expose
        @JvmField
        var plagueId: Int? = null
        @SerializedName("crop")
        @Expose
        @JvmField
        var crop: String? = null
        @SerializedName("infestation")
        @Expose
        var infestation: String? = null
        @SerializedName("conditionality")
        @Expose
        var conditionality: Any? = null
        @SerializedName("dose")
        @Expose
        var dose: String? = null
        @SerializedName("unit")
        @Expose
        var unit: String? = null
        @SerializedName("sp")
        @Expose
        var sp: String? = null
        @SerializedName("max_value")
        @Expose
        var maxValue: Float? = null
        @SerializedName("min_value")
        @Expose
        var minValue: Float? = null
        @SerializedName("exact_value")
        @Expose
        var exactValue: Any? = null
        @SerializedName("chemical_id")
        @Expose
        @JvmField
        var chemicalId: Int? = null
        @SerializedName("active")
        @Expose
        var active: Boolean? = null
        @SerializedName("expires_on")
        @Expose
        var expiresOn: Any? = null
        @SerializedName("created_at")
        @Expose
        var createdAt: String? = null
        @SerializedName("updated_at")
        @Expose
        @JvmField
        var updatedAt: String? = null
        @SerializedName("chemical_full_name")
        @Expose
        var chemical_full_name: String? = null
    }
}
