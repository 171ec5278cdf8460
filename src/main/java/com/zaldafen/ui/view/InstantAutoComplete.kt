/*
 * An autocomplete field that clears itself and opens its whole suggestion list as soon as it gains
 * focus, without waiting for typed characters.
 */
package com.zaldafen.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class InstantAutoComplete : AppCompatAutoCompleteTextView {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(
        context!!, attrs
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!, attrs, defStyleAttr
    )

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Filtering on the freshly emptied text before showing the dropdown lists every entry, not
        // a match for earlier input.
        if (focused) {
            setText("")
            if (filter != null) {
                performFiltering(text, 0)
            }
            showDropDown()
        }
    }

    /**
     * Returning true lets filtering run with zero characters typed, so the threshold never blocks
     * the dropdown.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }
}
