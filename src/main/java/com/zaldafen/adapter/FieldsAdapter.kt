/*
 * Lists the fields from a stocks response in a RecyclerView, one row per field, showing only its
 * name. The rows have no click handling, and the list is fixed when the adapter is built.
 */
package com.zaldafen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.storage.api.FetchStocksResponse

class FieldsAdapter(val con: Context, val fields: List<FetchStocksResponse.Field>) : RecyclerView.Adapter<FieldsAdapter.UserViewHolder>() {

    var selectedPos: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_fields, parent, false)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.fieldName.text = fields[position].name
    }

    /**
     * The count follows the list passed to the constructor, and the adapter offers no way to
     * replace that list.
     */
    override fun getItemCount(): Int {
        return fields.size
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var fieldName: TextView =
            view.findViewById(R.id.fieldName)
    }

}
