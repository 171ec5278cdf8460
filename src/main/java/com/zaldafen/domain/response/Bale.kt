/*
 * Gson model of one bale from the server, with @SerializedName mapping the JSON snake_case keys
 * onto camelCase properties.
 */
package com.zaldafen.domain.response

import com.google.gson.annotations.SerializedName

/**
 * The id maps to baleId. Three booleans mark which stages are done. Packing and collecting each
 * carry a nullable latitude, longitude, recorded time and locator id, all stored as strings, along
 * with a nullable transport id and SIGPAC reference.
 */
data class Bale(
    @SerializedName("id") val baleId: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("packed") val packed: Boolean,
    @SerializedName("collected") val collected: Boolean,
    @SerializedName("stored") val stored: Boolean,
    @SerializedName("bales_transport_id") val transportId: String?,
    @SerializedName("sigpac_reference") val sigpacReference: String?,
    @SerializedName("packing_latitude") val packingLatitude: String?,
    @SerializedName("packing_longitude") val packingLongitude: String?,
    @SerializedName("packing_recorded_at") val packingRecordedAt: String?,
    @SerializedName("packing_locator_id") val packingLocatorId: String?,
    @SerializedName("collecting_latitude") val collectingLatitude: String?,
    @SerializedName("collecting_longitude") val collectingLongitude: String?,
    @SerializedName("collecting_recorded_at") val collectingRecordedAt: String?,
    @SerializedName("collecting_locator_id") val collectingLocatorId: String?
)
