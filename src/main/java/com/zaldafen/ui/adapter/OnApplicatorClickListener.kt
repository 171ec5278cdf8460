/*
 * Callback for reacting when a single applicator is clicked in a list.
 */
package com.zaldafen.ui.adapter

import com.zaldafen.domain.model.Applicator

interface OnApplicatorClickListener {
        fun onApplicatorClick(applicator: Applicator)
}
