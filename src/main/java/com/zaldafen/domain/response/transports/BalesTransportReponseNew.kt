/*
 * Holds a Gson-parsed response: a numeric code plus its list of Transport records.
 */
package com.zaldafen.domain.response.transports

import com.google.gson.annotations.SerializedName

data class BalesTransportReponseNew(
    @SerializedName("code")
    var code: Int,
    @SerializedName("transports")
    var transports: List<Transport>
)
