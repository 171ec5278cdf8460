/*
 * Describes one transport record parsed by Gson, with each property tied to its snake_case JSON
 * key by @SerializedName.
 */
package com.zaldafen.domain.response.transports

import com.google.gson.annotations.SerializedName

data class Transport(
    @SerializedName("bales_count")
    var balesCount: Int,
    @SerializedName("bales_storage_id")
    var balesStorageId: Any,
    @SerializedName("created_at")
    var createdAt: String,
    @SerializedName("duration")
    var duration: Double,
    @SerializedName("finalized")
    var finalized: String,
    @SerializedName("finalized_at")
    var finalizedAt: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("locator_id")
    var locatorId: String,
    @SerializedName("machine_id")
    var machineId: Int,
    @SerializedName("machine_name")
    var machineName: String,
    @SerializedName("removed_at")
    var removedAt: String,
    @SerializedName("started_at")
    var startedAt: String,
    @SerializedName("updated_at")
    var updatedAt: String,
    @SerializedName("user_id")
    var userId: Int
)
