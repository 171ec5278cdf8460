/*
 * Holds one analysis result and derives a localized material title. It finds analyzed_material in
 * one string array, then reads the label at the same position in a second array. Both arrays are
 * loaded from the application context on each access, so they must stay in matching order.
 */
package com.zaldafen.domain.model

import android.content.Context
import com.zaldafen.ZaldafenApplication
import com.zaldafen.R

class AnalysisAttribute : Cloneable {
    @JvmField var laboratory: String? = null
    @JvmField var analysis_identifier: String? = null
    @JvmField var analyzed_material: String? = null
    @JvmField var detected_substances: String? = null

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    private val context: Context
        get() = ZaldafenApplication.getAppContext()

    /**
     * A linear scan that returns the first index whose value equals analyzed_material, or -1 if
     * none does. For example, a match on the third entry gives 2.
     */
    private val indexPosition: Int
        get() {
            var i = -1
            var matchFound = false
            val materials = context.resources.getStringArray(R.array.analysis_options_values)
            loop@ for (material in materials) {
                ++i
                if (material == analyzed_material) {
                    matchFound = true
                    break@loop
                }
            }
            return if (matchFound) i else -1
        }


    /**
     * Gives empty text when no value matches. Otherwise the label array must be at least as long
     * as the matched index.
     */
    val materialTitle: String
        get() {
            val materialTitle: String
            val materialIndex = indexPosition
            if (materialIndex != -1) {
                val materials = context.resources.getStringArray(R.array.analysis_options_labels)
                materialTitle = materials[materialIndex]
            } else {
                materialTitle = ""
            }
            return materialTitle
        }

    /**
     * A null detected_substances is rendered as the text "null" by the string template.
     */
    val displayTitle: String
        get() = "${materialTitle} $detected_substances"
}
