/*
 * Displays a list of Worker records as rows with a title and a localized label for the worker's
 * kind, and passes a tapped worker to the hosting activity. It follows the same RecyclerView flow
 * as the machinery list, inflating row_personal_list and reading workers directly, so the list
 * must stay non-null while the adapter is attached. The title depends on kind: it is first set to
 * the name, then replaced by the company or business name for the two non-staff kinds.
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
import com.zaldafen.domain.model.Worker
import com.zaldafen.interfaces.OnAdapterDeleteStockItemClick
import com.zaldafen.interfaces.PersonalHolder
import com.zaldafen.ui.activities.MainActivity

class PersonalAdapter(val con: Context, val mOnAdapterDeleteStockItemClick: OnAdapterDeleteStockItemClick, val workers: MutableList<Worker>?, val mActivity: MainActivity):
    RecyclerView.Adapter<PersonalAdapter.UserViewHolder>() {

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {/* Holds the views of one worker row */

        var containerLay = view.findViewById<RelativeLayout>(R.id.containerLay)
        var rowEnclosure_title = view.findViewById<TextView>(R.id.rowEnclosure_title)
        var rowEnclosure_detail = view.findViewById<TextView>(R.id.rowEnclosure_detail)

    }

    /* Creates and inflates view and return UserViewHolder. */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_personal_list, parent, false)
        return UserViewHolder(view)
    }

    /* Gets number of workers in the list */
    override fun getItemCount(): Int {
        // Throws if workers is null rather than reporting zero rows.
        return workers!!.size
    }

    /* Shows the worker at a certain position in the list */
    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {

        holder.rowEnclosure_title.text=workers!![position].name
        // This chain compares kind's string form exactly, so case matters here. "own_staff" gets
        // R.string.own, but "OWN_STAFF" gets no detail label from this chain.
        if(workers!![position].kind.toString()=="own_staff"){
            holder.rowEnclosure_detail.text=con.getString(R.string.own)
        }else if(workers!![position].kind.toString()=="external_staff"){
            holder.rowEnclosure_detail.text=con.getString(R.string.external)
        }else if(workers!![position].kind.toString()=="services_company"){
            holder.rowEnclosure_detail.text=con.getString(R.string.company_of_external_services)
        }else if(workers!![position].kind.toString()=="technical_advisory"){
            holder.rowEnclosure_detail.text=con.getString(R.string.technical_advisor)
        }

        // This chain ignores case, so "OWN_STAFF" still shows the name as its title.
        // "services_company" shows company_name and "technical_advisory" shows business_name,
        // replacing the name set above.
        if (workers!![position].kind.equals("own_staff", ignoreCase = true) ||
            workers!![position].kind.equals("external_staff", ignoreCase = true)) {

            holder.rowEnclosure_title.text =workers!![position].name

        } else if (workers!![position].kind.equals("services_company",
                ignoreCase = true)
        ) {

            holder.rowEnclosure_title.text =workers!![position].company_name
        } else if (workers!![position].kind.equals("technical_advisory",
                ignoreCase = true)
        ) {

            holder.rowEnclosure_title.text =workers!![position].business_name
        }


        // Forwards the worker at the position captured when the row was bound, and only when the
        // activity implements PersonalHolder.
        holder.containerLay.setOnClickListener(View.OnClickListener {
            if (mActivity != null && mActivity is PersonalHolder) {
                if(workers!![position]!=null) {
                    (mActivity as PersonalHolder).showWorkerDetailScreen(workers!![position])
                }
            }
        })

    }

    /**
     * Shows a cancelable warning dialog in which only the yes button reports id through
     * onDeleteClick. The no button, back or an outside tap dismiss it without a delete.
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
