/*
 * Describes the JSON shape of a plans response for Gson: a status code and a list of Plan objects,
 * each carrying its Field entries and per-enclosure nitrogen figures. Gson fills properties by
 * reflection from the key named in @SerializedName, so a key missing from the JSON leaves its
 * property at its initial value, which is null for all but isSynced. The only logic is two getters
 * that return stored Strings typed as Any?.
 */
package com.zaldafen.storage.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class FetchStocksResponse {
    @SerializedName("code")
    @Expose
     var code: Int? = null

    @SerializedName("plans")
    @Expose
    var plans: List<Plan>? = null

    class Plan {
        /**
         * Typed Date, so Gson's built-in date parsing must read the server's timestamp text, and a
         * format it cannot read makes fromJson throw; the other timestamps stay raw strings.
         */
        @SerializedName("created_at")
        @Expose
        var createdAt: Date? = null

        @SerializedName("end_date")
        @Expose
        var endDate: String? = null

        @SerializedName("explotation_names")
        @Expose
        var explotation_names: String? = null

        @SerializedName("fields")
        @Expose
        @JvmField
        var fields: List<Field>? = null

        @SerializedName("id")
        @Expose
        var id: String? = null

        /**
         * Stays false when "synced" is absent, because Gson keeps the value set by the no-arg
         * constructor.
         */
        @SerializedName("synced")
        @Expose
        var isSynced: Boolean = false

        @SerializedName("livestock_farm_id")
        @Expose
        var livestockFarmId: String? = null

        @SerializedName("nitrogen_per_enclosure")
        @Expose
        var nitrogenPerEnclosure: List<NitrogenPerEnclosure>? = null

        @SerializedName("notes")
        @Expose
        var notes: String? = null

        @SerializedName("start_date")
        @Expose
        var startDate: String? = null

        @SerializedName("updated_at")
        @Expose
        var updatedAt: String? = null

        @SerializedName("user_id")
        @Expose
        var userId: Int? = null

    }
    /**
     * Declared inner, unlike Plan and NitrogenPerEnclosure, so each instance is tied to an
     * enclosing FetchStocksResponse; Plan.fields holds this type.
     */
    inner class Field {

        @SerializedName("created_at")
        @Expose
        var createdAt: String? = null

        @SerializedName("drawn_by_user")
        @Expose
        var drawnByUser: Boolean? = null

        /**
         * Any? lets Gson choose the runtime type from the JSON token: a number becomes Double,
         * text a String, an object a map; shape below is handled the same way.
         */
        @SerializedName("explotation_id")
        @Expose
        var explotationId: Any? = null

        @SerializedName("id")
        @Expose
        var id: Int? = null
        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("path")
        @Expose
        var path: String? = null

        @SerializedName("shape")
        @Expose
        var shape: Any? = null

        @SerializedName("updated_at")
        @Expose
        var updatedAt: String? = null

        @SerializedName("user_id")
        @Expose
        var userId: Int? = null

    }
    class NitrogenPerEnclosure {

        /**
         * Nullable boxed Floats keep a missing figure (null) distinct from a reported 0.
         */
        @SerializedName("area")
        @Expose
        var area: Float? = null

        @SerializedName("crop_end_date")
        @Expose
        var cropEndDate: String? = null

        @SerializedName("crop_start_date")
        @Expose
        var cropStartDate: String? = null

        @SerializedName("enclosure_id")
        @Expose
        var enclosureId: String? = null

        @SerializedName("enclosure_name")
        @Expose
        var enclosureName: String? = null

        @SerializedName("max_ufn")
        @Expose
        var maxUfn: Float? = null

        @SerializedName("max_ufn_global")
        @Expose
        var maxUfnGlobal: Float? = null

        @SerializedName("max_ufn_global_ha")
        @Expose
        var maxUfnGlobalHa: Float? = null

        @SerializedName("max_ufn_ha")
        @Expose
        var maxUfnHa: Float? = null

        @SerializedName("max_ufn_mineral")
        @Expose
        var maxUfnMineral: Float? = null

        @SerializedName("max_ufn_mineral_ha")
        @Expose
        var maxUfnMineralHa: Float? = null

        @SerializedName("no_crop")
        @Expose
        var noCrop: String? = null

        @SerializedName("planting_treatment_mode")
        @Expose
        var plantingTreatmentMode: String? = null

        @SerializedName("sigpac_ref")
        @Expose
        var sigpacRef: String? = null

        @SerializedName("ufn")
        @Expose
        var ufn: Float? = null

        @SerializedName("ufn_global")
        @Expose
        var ufnGlobal: Float? = null

        // Stored as a string, exposed to callers as an untyped value
        @SerializedName("ufn_global_percentage")
        @Expose
        private var ufnGlobalPercentage: String? = null

        /**
         * Gson writes the private field directly, so this getter and setter serve only Kotlin or
         * Java callers; a numeric JSON value still arrives here as its text.
         */
        fun getUfnGlobalPercentage(): Any? = ufnGlobalPercentage

        fun setUfnGlobalPercentage(ufnGlobalPercentage: String?) {
            this.ufnGlobalPercentage = ufnGlobalPercentage
        }


        @SerializedName("seed_id")
        @Expose
        private var seedId: String? = null

        /**
         * Returns the stored String or null, but as Any?, so callers must cast.
         */
        fun getSeedId(): Any? = seedId

        fun setSeedId(seedId: String?) {
            this.seedId = seedId
        }

        @SerializedName("ufn_global_ha")
        @Expose
        var ufnGlobalHa: Float? = null

        @SerializedName("ufn_ha")
        @Expose
        var ufnHa: Float? = null

        @SerializedName("ufn_global_level")
        @Expose

        var ufnGlobalLevel: String? = null


        @SerializedName("ufn_mineral")
        @Expose
        var ufnMineral: Float? = null

        @SerializedName("ufn_mineral_ha")
        @Expose
        var ufnMineralHa: Float? = null

        @SerializedName("ufn_mineral_level")
        @Expose
        var ufnMineralLevel: String? = null

        /**
         * Unlike ufnGlobalPercentage, this is a Float: a quoted number in the JSON still parses,
         * while non-numeric text makes fromJson fail.
         */
        @SerializedName("ufn_mineral_percentage")
        @Expose
        var ufnMineralPercentage: Float? = null

        @SerializedName("ufn_organic_level")
        @Expose
        var ufnOrganicLevel: String? = null

        @SerializedName("ufn_organic_percentage")
        @Expose
        var ufnOrganicPercentage: Float? = null

    }
}
