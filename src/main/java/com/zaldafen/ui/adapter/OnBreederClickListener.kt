/*
 * Callback for reacting when a single breeder is clicked in a list.
 */
package com.zaldafen.ui.adapter

import com.zaldafen.domain.model.Breeder

interface OnBreederClickListener {
        fun onBreederClick(breeder: Breeder)
}
