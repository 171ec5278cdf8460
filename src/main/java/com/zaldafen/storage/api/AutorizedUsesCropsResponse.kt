/*
 * Maps a response holding a status code and a plain list of crop names under the
 * authorized_use_crops key.
 */
package com.zaldafen.storage.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AutorizedUsesCropsResponse
{
    @SerializedName("code")
    @Expose
    var code: Int? = null
    @SerializedName("authorized_use_crops")
    @Expose
    @JvmField
    var authorizedUseCrops: List<String>? = null

}
