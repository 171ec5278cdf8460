/*
 * Displays a list of Machine records as rows that show each machine's name and a localized label
 * for its kind, and hands a tapped row to the hosting activity. RecyclerView drives the flow: it
 * asks getItemCount for the size, onCreateViewHolder inflates a row and caches its views in
 * UserViewHolder, and onBindViewHolder fills those views for one position. The adapter reads
 * mMachinesList directly, so the caller owns the list and must keep it non-null while the adapter
 * is attached. A confirmation-dialog helper reports a confirmed id through
 * OnAdapterDeleteStockItemClick.
 */
package com.zaldafen.adapter

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.domain.model.Machine
import com.zaldafen.interfaces.MachineryHolder
import com.zaldafen.interfaces.OnAdapterDeleteStockItemClick
import com.zaldafen.ui.activities.MainActivity

/**
 * con supplies the label strings, mActivity receives tap callbacks, and
 * mOnAdapterDeleteStockItemClick is the listener for confirmed deletes.
 */
class MachineryAdapter(val con: Context, val mOnAdapterDeleteStockItemClick: OnAdapterDeleteStockItemClick, val mActivity: MainActivity,val mMachinesList: MutableList<Machine>?):
    RecyclerView.Adapter<MachineryAdapter.UserViewHolder>() {

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {/* Holds the views of one machinery row */

        var containerLay = view.findViewById<RelativeLayout>(R.id.containerLay)
        var rowEnclosure_title = view.findViewById<TextView>(R.id.rowEnclosure_title)
        var rowEnclosure_detail = view.findViewById<TextView>(R.id.rowEnclosure_detail)

    }

    /* Creates and inflates view and return UserViewHolder. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the row root's layout parameters resolve against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_machinery_list, parent, false)
        return UserViewHolder(view)
    }

    /* Gets number of machines in the list */
    override fun getItemCount(): Int {
        // The non-null assertion throws a NullPointerException if the list is null, so a null list
        // is not treated as empty.
        return mMachinesList!!.size
    }

    /* Shows the machine at a certain position in the list */
    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {

        holder.rowEnclosure_title.text =mMachinesList!![position].name
        // Kind is compared case-insensitively against fixed keys, each mapped to a string
        // resource. For example, "Tractor" shows R.string.tractor, "collecter" shows
        // R.string.combine_harvester and "land_working" shows R.string.soil_working. When kind
        // matches no key, this call does not set the detail text.
        if (mMachinesList!![position].kind.equals("tractor", ignoreCase = true)) {

            holder.rowEnclosure_detail.text =con.getString(R.string.tractor)
        } else if (mMachinesList!![position].kind.equals("collecter",
                ignoreCase = true)
        ) {

            holder.rowEnclosure_detail.text = con.getString(R.string.combine_harvester)
        } else if (mMachinesList!![position].kind.equals("seeder", ignoreCase = true)) {

            holder.rowEnclosure_detail.text =con.getString(R.string.seeder)
        } else if (mMachinesList!![position].kind.equals("fertilizer",
                ignoreCase = true)
        ) {
            holder.rowEnclosure_detail.text =con.getString(R.string.fertilizer)
        } else if (mMachinesList!![position].kind.equals("herbicide",
                ignoreCase = true)
        ) {

            holder.rowEnclosure_detail.text =con.getString(R.string.herbicide)
        } else if (mMachinesList!![position].kind.equals("spray", ignoreCase = true)) {

            holder.rowEnclosure_detail.text =con.getString(R.string.spray)
        } else if (mMachinesList!![position].kind.equals("land_working",
                ignoreCase = true)
        ) {

            holder.rowEnclosure_detail.text =con.getString(R.string.soil_working)
        } else if (mMachinesList!![position].kind.equals("transport",
                ignoreCase = true)
        ) {
            holder.rowEnclosure_detail.text =con.getString(R.string.transport)
        } else if (mMachinesList!![position].kind.equals("atomizer",
                ignoreCase = true)
        ) {
            holder.rowEnclosure_detail.text =con.getString(R.string.atomizer)
        } else if (mMachinesList!![position].kind.equals("packer", ignoreCase = true)) {
            holder.rowEnclosure_detail.text =con.getString(R.string.packer)
        } else if (mMachinesList!![position].kind.equals("other", ignoreCase = true)) {
            holder.rowEnclosure_detail.text =con.getString(R.string.others)
        }

        // The listener keeps the position it was bound with. It forwards that machine only when
        // the activity implements MachineryHolder; otherwise a tap does nothing.
        holder.containerLay.setOnClickListener(View.OnClickListener {
            if (mActivity != null && mActivity is MachineryHolder) {
                (mActivity as MachineryHolder).showMachineryDetailScreen(mMachinesList!![position])
            }
        })

    }


    /**
     * Shows a cancelable warning dialog in which only the yes button calls onDeleteClick with id.
     * The no button, back or an outside tap close it without a delete. The parameters shadow the
     * constructor properties of the same names.
     */
    private fun onDeleteActivity(mActivity: Context, mOnAdapterDeleteStockItemClick: OnAdapterDeleteStockItemClick,id:String) {

        AlertDialog.Builder(mActivity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true)
            .setTitle(mActivity.getString(R.string.general_warning))
            .setPositiveButton(mActivity.getString(R.string.general_yes)) { dialog, which ->
                mOnAdapterDeleteStockItemClick.onDeleteClick(id)
            }
            .setNegativeButton(mActivity.getString(R.string.general_no)) { dialog, which ->
                dialog.dismiss()
            }
            .setMessage(mActivity.getString(R.string.general_deleteSure))
            .show()



    }

}
