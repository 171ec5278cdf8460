/*
 * Gson maps a transports reply onto a numeric code and a list of Transport objects. Each Transport
 * mirrors one JSON object, with its snake_case keys bound to camelCase fields by @SerializedName.
 * @Expose only takes effect when Gson is built to exclude unannotated fields.
 */
package com.zaldafen.domain.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BalesTransportsReponse {

    @SerializedName("code")
    @Expose
    public Integer code;
    @SerializedName("transports")
    @Expose
    public List<Transport> transports = null;

    public class Transport {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("locator_id")
        @Expose
        public String locatorId;
        /**
         * Held as text. Gson accepts a JSON number here as well, but the value must be parsed
         * before any arithmetic.
         */
        @SerializedName("bales_count")
        @Expose
        public String balesCount;
        @SerializedName("machine_id")
        @Expose
        public Integer machineId;
        @SerializedName("user_id")
        @Expose
        public Integer userId;
        @SerializedName("started_at")
        @Expose
        public String startedAt;
        @SerializedName("finalized")
        @Expose
        public Boolean finalized;
        /**
         * Typed Object, so Gson stores whatever JSON appears here: null, a String, by default a
         * Double for a number, or a map.
         */
        @SerializedName("removed_at")
        @Expose
        public Object removedAt;
        @SerializedName("duration")
        @Expose
        public Float duration;
        @SerializedName("machine_name")
        @Expose
        public String machineName;
        @SerializedName("bales_storage_id")
        @Expose
        public Object balesStorageId;
        @SerializedName("created_at")
        @Expose
        public String createdAt;
        @SerializedName("updated_at")
        @Expose
        public String updatedAt;
        @SerializedName("finalized_at")
        @Expose
        public String finalizedAt;

    }

}
