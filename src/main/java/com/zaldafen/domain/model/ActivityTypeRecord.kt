/*
 * Activity type record whose title may come from custom_name.
 */
package com.zaldafen.domain.model

import android.content.Context

class ActivityTypeRecord {

    @JvmField var id: Int = 0
    @JvmField var name: String? = null
    @JvmField var custom_name: String? = null
    val type: ActivityType
        get() = ActivityType.getByTypeId(id)

    /**
     * Requires a non-null context. When the type's title is "custom" in any letter case,
     * custom_name is returned instead.
     */
    fun getTitle(context: Context?): String? {

        if (type.getTitle(context!!).equals("custom", ignoreCase = true))
            return custom_name

        return type.getTitle(context)
    }
}
