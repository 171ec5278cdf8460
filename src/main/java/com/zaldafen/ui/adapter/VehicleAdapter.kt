/*
 * Shows dejection vehicles as single-choice dialog rows and checks the row whose name was passed
 * to setVehicle. The standard select_dialog_singlechoice layout supplies the CheckedTextView for
 * each row.
 */
package com.zaldafen.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import com.zaldafen.domain.model.DejectionVehicle

class VehicleAdapter(items: List<DejectionVehicle>, context: Context) : ArrayAdapter<DejectionVehicle>(context, android.R.layout.select_dialog_singlechoice, items) {
    private var vehicle: String? = null
    var items: List<DejectionVehicle>

    init {
        this.items = items
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val textView = view.findViewById<CheckedTextView>(android.R.id.text1)

        // An empty name checks the first row as a default, while a null name fails this test and
        // leaves every row unchecked below.
        if (vehicle.equals("", ignoreCase = false)) {
            if (position == 0) {
                textView.isChecked = true
            }
        } else {
            // Compares against the row text, which ArrayAdapter fills from each item's toString().
            textView.isChecked = vehicle != null && vehicle == textView.text
        }

        return view
    }

    fun setVehicle(vehicle: String?) {
        this.vehicle = vehicle
    }
}
