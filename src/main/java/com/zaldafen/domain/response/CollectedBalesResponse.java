/*
 * Gson target for a reply that carries a numeric code and a textual error code; each stays null
 * when its key is missing.
 */
package com.zaldafen.domain.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectedBalesResponse {

    @SerializedName("code")
    @Expose
    public Integer code;
    @SerializedName("error_code")
    @Expose
    public String errorCode;

}
