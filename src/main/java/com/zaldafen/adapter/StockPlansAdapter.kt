package com.zaldafen.adapter

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.interfaces.FilterConfirmClick
import com.zaldafen.interfaces.OnAdapterDeleteStockItemClick
import com.zaldafen.storage.api.FetchStocksResponse

/**
 * Lists stock plans; a tap opens the plan, the edit icon confirms it, and a long press asks before
 * deleting.
 */
class StockPlansAdapter(
    val con: Context,
    val mDejectionPlanList: List<FetchStocksResponse.Plan>,
    val filterConfirmClick: FilterConfirmClick,
    val mOnAdapterDeleteStockItemClick: OnAdapterDeleteStockItemClick
) : RecyclerView.Adapter<StockPlansAdapter.UserViewHolder>() {

    // on below line we are creating a method for
    // on create view holder as we describing
    // view for each item of recycler view.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.row_stocks_list, parent, false)
        return UserViewHolder(v)
    }

    // below is the method for getItem count.
// here we are returning the size of our list.
    override fun getItemCount(): Int {
        return mDejectionPlanList.count()
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {

        // A null list of names and one whose text is empty both show only the date range;
        // otherwise the names go on a second line.
        if (mDejectionPlanList[position].explotation_names == null) {
            holder.radioBtn.setText(
                mDejectionPlanList[position].startDate + "  -  " + mDejectionPlanList[position].endDate
            )
        } else if(mDejectionPlanList[position].explotation_names.toString()==""){
            holder.radioBtn.setText(
                mDejectionPlanList[position].startDate + "  -  " + mDejectionPlanList[position].endDate
            )
        }
        else {
            holder.radioBtn.setText(
                mDejectionPlanList[position].startDate + "  -  " + mDejectionPlanList[position].endDate
                        + "\n" + mDejectionPlanList[position].explotation_names
            )
        }

        // Notes are compared through toString, so null notes give "null", which is not empty and
        // is shown as "Notes: null".
        if (mDejectionPlanList[position].notes.toString() == "") {
            holder.explaNameTv.visibility = View.GONE
        } else {
            holder.explaNameTv.visibility = View.VISIBLE
            holder.explaNameTv.text =
                con.resources.getString(R.string.notes_colon) + " " + mDejectionPlanList[position].notes
        }

        if(mDejectionPlanList[position].createdAt!=null){
            // Keeps only the text before "GMT" in the date's string form, dropping the zone and
            // anything after it.
            holder.nitroNameTv.text ="Created at: " + mDejectionPlanList[position].createdAt!!.toString().split("GMT")[0]
        }

        // This view is hidden on every bind, so the created date set above is never seen.
        holder.nitroNameTv.visibility = View.GONE

        holder.editIcon.setOnClickListener {

            // The position is captured when the row is bound; if the list changes without a
            // rebind, the click reaches another plan.
            filterConfirmClick.onConfirmClick(mDejectionPlanList[position])

        }
        holder.containerLay.setOnLongClickListener {
            // Plans without an id cannot be deleted; the long press is still consumed.
            mDejectionPlanList[position].id?.let { it1 ->
                onDeleteActivity(
                    con, mOnAdapterDeleteStockItemClick,
                    it1
                )
            }
            // Returning true stops the long press from also firing the ordinary click.
            true
        }
        holder.containerLay.setOnClickListener {
            filterConfirmClick.onItemClick(mDejectionPlanList[position])

        }
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var containerLay: LinearLayout
        var radioBtn: TextView
        var explaNameTv: TextView
        var nitroNameTv: TextView
        var editIcon: ImageView

        init {
            containerLay = view.findViewById(R.id.containerLay)
            radioBtn = view.findViewById(R.id.plan_name_tv)
            explaNameTv = view.findViewById(R.id.expla_name_tv)
            nitroNameTv = view.findViewById(R.id.nitro_name_tv)
            editIcon = view.findViewById(R.id.edit_icon)
        }

    }

    // on below line we are creating a method for delete activity.

    private fun onDeleteActivity(
        mActivity: Context,
        mOnAdapterDeleteStockItemClick: OnAdapterDeleteStockItemClick,
        id: String
    ) {
        // on below line we are building a alert dialog
        AlertDialog.Builder(mActivity)
            // on below line we are setting icon for our dialog
            // box and we are setting message for our dialog box.
            .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
            .setTitle(mActivity.getString(R.string.general_warning))
            // on below line we are setting positive button for our dialog box.
            .setPositiveButton(mActivity.getString(R.string.general_yes)) { dialog, which ->
                mOnAdapterDeleteStockItemClick.onDeleteClick(id)
            }
            // on below line we are setting negative button for our dialog box.
            .setNegativeButton(mActivity.getString(R.string.general_no)) { dialog, which ->
                dialog.dismiss()
            }.setMessage(mActivity.getString(R.string.general_deleteSure)).show()
    }
}
