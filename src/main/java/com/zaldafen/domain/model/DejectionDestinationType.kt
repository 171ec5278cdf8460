/*
 * Maps each dejection destination type to a short code held in value, and to localized text.
 * toString returns that text, so printing an entry or showing it in a list gives the translated
 * label rather than the code.
 */
package com.zaldafen.domain.model

import com.zaldafen.ZaldafenApplication
import com.zaldafen.R
import kotlin.jvm.JvmStatic

enum class DejectionDestinationType(val value: String) {
    FARM("T1"),
    MANAGEMENT_CENTER("T2"),
    WASTE_MANAGER("T3"),
    FIELD("T4"),
    STORAGE_AT_DESTINATION("T5"),
    Planta_depuradora("EDAR");


    /**
     * Each call resolves the label through the application context. The when covers every entry,
     * so adding an entry requires a new branch.
     */
    fun getText(): String {
        val context = ZaldafenApplication.getAppContext()
        return when (this) {
            FARM -> context.getString(R.string.destination_type_t1)
            MANAGEMENT_CENTER -> context.getString(R.string.destination_type_t2)
            WASTE_MANAGER -> context.getString(R.string.destination_type_t3)
            FIELD -> context.getString(R.string.destination_type_t4)
            STORAGE_AT_DESTINATION -> context.getString(R.string.destination_type_t5)
            Planta_depuradora -> context.getString(R.string.destination_type_t6)
        }

    }

    override fun toString(): String {
        return getText()
    }

    companion object {

        /**
         * The inverse of value. For example, "T4" gives FIELD, while null or any unknown code
         * gives null, so callers must handle a missing type.
         */
        @JvmStatic
        fun getFromValue(value: String?): DejectionDestinationType? {
            return when (value) {
                "T1" -> FARM
                "T2" -> MANAGEMENT_CENTER
                "T3" -> WASTE_MANAGER
                "T4" -> FIELD
                "T5" -> STORAGE_AT_DESTINATION
                "EDAR" -> Planta_depuradora
                else -> null
            }
        }
    }
}
