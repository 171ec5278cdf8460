/*
 * Reply for a bale list: a status code, a total kept as a string, and the bales.
 */
package com.zaldafen.domain.response

import com.google.gson.annotations.SerializedName

data class BalesListResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("total") val total: String,
    @SerializedName("bales") val bales: List<Bale>
)
