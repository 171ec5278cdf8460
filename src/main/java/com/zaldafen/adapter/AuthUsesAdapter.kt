/*
 * Shows authorized uses in a RecyclerView, one line of text per use. A tap on a row hands that use
 * to the OnAuthAdapterItemClick callback given to the constructor. The list is fixed when the
 * adapter is built, and no method here changes it.
 */
package com.zaldafen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.interfaces.OnAuthAdapterItemClick
import com.zaldafen.storage.api.AuthorizedUsesResponse

class AuthUsesAdapter(
    val con: Context,
    val mDejectionPlanList: List<AuthorizedUsesResponse.AuthorizedUse>,
    val mOnAuthAdapterItemClick: OnAuthAdapterItemClick,
) :
    RecyclerView.Adapter<AuthUsesAdapter.UserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_auth_uses, parent, false)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // The five values are joined with " | ". For example, the fields A, B, C, D and E give "A
        // | B | C | D | E".
        holder.txtView.text =
            "${mDejectionPlanList[position].chemical_full_name} | " + "${mDejectionPlanList[position].crop} | " +
                    "${mDejectionPlanList[position].infestation} | " +
                    "${mDejectionPlanList[position].dose} | " +
                    mDejectionPlanList[position].sp
        // The listener is set again on every bind, so a recycled view reports the item it
        // currently shows.
        holder.txtView.setOnClickListener {
            mOnAuthAdapterItemClick.onAuthItemClick(mDejectionPlanList[position])
        }
    }

    override fun getItemCount(): Int {
        return mDejectionPlanList.size
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txtView: TextView =
            view.findViewById(R.id.txtView)
    }

}
