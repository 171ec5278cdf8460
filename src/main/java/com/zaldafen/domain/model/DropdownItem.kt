/*
 * Pairs a stored value with display text for dropdown lists. It builds such lists from paired
 * string arrays or lists, optionally headed by a placeholder entry whose value is empty. Equality
 * and hashing use the value only, so items with the same value but different text are equal. A
 * placeholder therefore equals any other item with an empty value.
 */
package com.zaldafen.domain.model

import android.content.Context

class DropdownItem {

    var value: String? = null
        private set
    var text: String? = null
        private set

    constructor()

    constructor(value: String?, text: String?) {
        this.value = value
        this.text = text
    }

    override fun toString(): String {
        // Throws if text is null, as for an item made with the no-argument constructor.
        return text!!
    }

    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DropdownItem) return false
        return other.value == value
    }

    companion object {

        fun getListItems(context: Context, res_keys: Int, res_values: Int): List<DropdownItem> {
            return getListItems(context, res_keys, res_values, null)
        }

        /**
         * Both resource arrays must have the same length, or it throws. For keys ["a","b"], texts
         * ["A","B"] and placeholder "Choose", the result is ("","Choose"), ("a","A"), ("b","B").
         */
        fun getListItems(context: Context, res_keys: Int, res_values: Int, placeholder: String?): List<DropdownItem> {
            val keys = context.resources.getStringArray(res_keys)
            val values = context.resources.getStringArray(res_values)
            if (keys.size != values.size) {
                throw IllegalArgumentException("keys length and text length are different.")
            }

            val items = ArrayList<DropdownItem>()
            if (placeholder != null) {
                items.add(DropdownItem("", placeholder)) // Empty key value
            }
            for (i in keys.indices) {
                items.add(DropdownItem(keys[i], values[i]))
            }
            return items
        }

        /**
         * Unlike the resource version, this one does not check lengths. If values is shorter than
         * keys, the loop throws IndexOutOfBoundsException; if it is longer, the extra values are
         * ignored.
         */
        fun getListItems(keys: List<String>, values: List<String>, placeholder: String?): List<DropdownItem> {
            val items = ArrayList<DropdownItem>()
            if (placeholder != null) {
                items.add(DropdownItem("", placeholder)) // Empty key value
            }
            for (i in keys.indices) {
                items.add(DropdownItem(keys[i], values[i]))
            }
            return items
        }
    }
}
