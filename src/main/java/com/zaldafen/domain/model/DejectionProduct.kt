/*
 * Maps dejection product kinds to short codes and to localized labels, and toString returns the
 * label.
 */
package com.zaldafen.domain.model

import com.zaldafen.ZaldafenApplication
import com.zaldafen.R
import kotlin.jvm.JvmStatic

enum class DejectionProduct(val value: String) {

    /**
     * DEFAULT has code E0 and empty label text. getFromValue never returns it, so "E0" parses to
     * null.
     */
    DEFAULT("E0"),
    PURI("E1"),
    FEM("E2"),
    GALLINASSA("E3"),
    SUB_PROD_LIQ("E4"),
    SUB_PROD_SOLID("E5"),
    DIGESTIVE("E6"),
    Lodos_depuradora("E7");

    /**
     * Each call resolves the label through the application context, and every entry except DEFAULT
     * has a string resource.
     */
    fun getText(): String {

        val context = ZaldafenApplication.getAppContext()

        return when (this) {
            PURI -> context.getString(R.string.product_type_e1)
            FEM -> context.getString(R.string.product_type_e2)
            GALLINASSA -> context.getString(R.string.product_type_e3)
            SUB_PROD_LIQ -> context.getString(R.string.product_type_e4)
            SUB_PROD_SOLID -> context.getString(R.string.product_type_e5)
            DIGESTIVE -> context.getString(R.string.product_type_e6)
            Lodos_depuradora -> context.getString(R.string.product_type_e7)
            DEFAULT -> ""

        }

    }

    override fun toString(): String {
        return getText()
    }

    companion object {

        /**
         * The inverse of value for E1 to E7. For example, "E3" gives GALLINASSA, while null, "E0"
         * or any unknown code gives null.
         */
        @JvmStatic
        fun getFromValue(value: String?): DejectionProduct? {
            return when (value) {
                "E1" -> PURI
                "E2" -> FEM
                "E3" -> GALLINASSA
                "E4" -> SUB_PROD_LIQ
                "E5" -> SUB_PROD_SOLID
                "E6" -> DIGESTIVE
                "E7" -> Lodos_depuradora

                else -> null
            }
        }

    }
}
