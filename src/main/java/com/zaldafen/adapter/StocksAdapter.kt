/*
 * Shows stock plans as a single-choice radio list and reports the chosen plan when the external
 * confirm button is pressed. selectedPos holds the chosen position as text. Clicking a row updates
 * it and rebinds every row, so only that row stays checked.
 */
package com.zaldafen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.interfaces.FilterConfirmClick
import com.zaldafen.storage.api.FetchStocksResponse

class StocksAdapter(
    val con: Context,
    val mDejectionPlanList: List<FetchStocksResponse.Plan>,
    val filterConfirmClick: FilterConfirmClick,
    val confirmBtn: Button
) : RecyclerView.Adapter<StocksAdapter.UserViewHolder>() {

    /**
     * An empty string means nothing is selected; otherwise it holds a position such as "3".
     */
    var selectedPos = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_stock, parent, false)
        return UserViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mDejectionPlanList.count()
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // Positions are compared as text, so position 3 matches "3".
        if (selectedPos.equals(position.toString())) {
            holder.radioBtn.isChecked = true
        } else {
            holder.radioBtn.isChecked = false
        }
        holder.radioBtn.setText(mDejectionPlanList[position].startDate + "  -  " + mDejectionPlanList[position].endDate
                + " - " + mDejectionPlanList[position].explotation_names
        )
        holder.radioBtn.setOnClickListener {
            selectedPos = position.toString()
            // Rebinding all rows clears the check on the previously selected row.
            notifyDataSetChanged()
        }

        // Every bind replaces this listener, but each version reads selectedPos, so the button
        // acts the same whichever row was bound last.
        confirmBtn.setOnClickListener {
            if (selectedPos == "") {
                Toast.makeText(con, "Please select plan", Toast.LENGTH_SHORT).show()
            } else {
                // The stored text is parsed back to an index, so "2" confirms the plan at index 2.
                filterConfirmClick.onConfirmClick(mDejectionPlanList[selectedPos.toInt()])
            }
        }
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var radioBtn: RadioButton

        init {
            radioBtn = view.findViewById(R.id.radio_btn)
        }
    }
}
