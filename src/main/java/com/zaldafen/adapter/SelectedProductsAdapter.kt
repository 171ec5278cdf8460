/*
 * Shows each selected purchase item as a row with a name-lot label and an editable quantity. The
 * quantity itself is stored in the shared ActivityEditProductDialog.itemTemp list, which uses the
 * same positions as mDejectionPlanList. Each edit is written back to that list and reported
 * through onAdapterItemClick.onQuantityDataChange.
 */
package com.zaldafen.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.domain.model.PurchasesModel
import com.zaldafen.interfaces.OnAdapterItemClick
import com.zaldafen.ui.fragment.ActivityEditProductDialog

class SelectedProductsAdapter(
    val con: Context, val mDejectionPlanList: ArrayList<PurchasesModel.PurchaseItem>,
    val onAdapterItemClick: OnAdapterItemClick
) : RecyclerView.Adapter<SelectedProductsAdapter.UserViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_selected_product, parent, false)
        return UserViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mDejectionPlanList.count()
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {

        // The label joins name and lot with a hyphen, so name "Urea" and lot "L7" show as
        // "Urea-L7".
        holder.fieldName.text = mDejectionPlanList[position].name + "-" + mDejectionPlanList[position].lotNumber
        // The previous watcher is removed and the stored quantity restored on every bind, so a
        // recycled row only writes to the position it currently shows.
        holder.quantityWatcher?.let { holder.quantityEdt.removeTextChangedListener(it) }
        // If itemTemp or its stored quantity is null, the field is cleared. The new watcher is
        // attached only after this setText, so restoring the value does not write back or fire
        // onQuantityDataChange.
        holder.quantityEdt.setText(ActivityEditProductDialog.itemTemp?.get(position)?.quantity_selected ?: "")
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // The position captured at bind time selects the entry, and the whole field text
                // is copied on every keystroke.
                ActivityEditProductDialog.itemTemp?.get(position)?.quantity_selected =
                    holder.quantityEdt.text.toString()

                onAdapterItemClick.onQuantityDataChange()
            }

        }
        // Keeping a reference lets the next bind of this holder remove exactly this watcher.
        holder.quantityWatcher = watcher
        holder.quantityEdt.addTextChangedListener(watcher)
    }


    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var fieldName: TextView
        var quantityEdt: EditText
        var quantityWatcher: TextWatcher? = null

        init {
            fieldName = view.findViewById(R.id.field_name)
            quantityEdt = view.findViewById(R.id.quantity_edt)
        }

    }
}
