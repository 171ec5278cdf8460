/*
 * Renders fertilizer spray attributes in rows from row_spryattr. A recycled row's ViewHolder is
 * reused from its tag; otherwise a row is inflated and its holder cached. Each row shows the
 * fertilizer's display name, then the amount followed by the scope text returned by
 * Util.parseScope.
 */
package com.zaldafen.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.FertilizerAttribute

/**
 * A list adapter for displaying fertilizer spry attributes in lists.
 * This allows for the use of a custom layout, and use of the view holder pattern to minimize views created.
 */
internal class FertilizerAttrListAdapter(context: Context?, textViewResourceId: Int, objects: List<FertilizerAttribute>?,
                                         inflater: LayoutInflater?) : ArrayAdapter<FertilizerAttribute>(context!!, textViewResourceId, objects!!) {

    private var mInflater: LayoutInflater? = inflater
    private var mEntries: List<FertilizerAttribute>? = objects

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // Fetched before the view is chosen so both branches fill the same entry; a null list
        // throws here.
        val entry = mEntries!![position]

        if (convertView != null && convertView.tag != null) {
            view = convertView
            holder = view.tag as ViewHolder
        } else {
            view = mInflater!!.inflate(R.layout.row_spryattr, parent, false)
            holder = ViewHolder()

            holder.labelTitle = view.findViewById(R.id.rowspryattr_title) as TextView
            holder.labelDetail = view.findViewById(R.id.rowspryattr_detail) as TextView

            view.tag = holder
        }

        // Throws if the attribute has no fertilizer.
        holder.labelTitle.text = entry.fertilizer!!.getDisplayName()
        // Amount and scope are joined with one space, so an amount of 5 shows as "5 " followed by
        // the parsed scope.
        holder.labelDetail.text = "${entry.amount} ${Util.parseScope(entry.amount_scope)}"

        return view
    }
}
