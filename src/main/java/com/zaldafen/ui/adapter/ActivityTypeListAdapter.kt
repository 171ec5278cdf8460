/*
 * Shows ActivityTypeRecord entries as one-line rows that display each record's title, falling back
 * to its name when that title is empty.
 */
package com.zaldafen.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zaldafen.R
import com.zaldafen.domain.model.ActivityTypeRecord

class ActivityTypeListAdapter(context: Context?,
                              resource: Int,
                              items: List<ActivityTypeRecord> ) : ArrayAdapter<ActivityTypeRecord> (context!!, resource, items){
    /**
     * getItem and getCount read this property, so assigning a new list here changes what the
     * adapter reports.
     */
    var items = items

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is inflated on every call, and the recycled view is not reused.
        val convertView = inflater.inflate(R.layout.row_activity_type, parent, false)
        val dao = items[position]
        val title = convertView.findViewById<View>(R.id.title) as TextView
        val recordTitle: String? = dao.getTitle(context)
        // Comparing with "" while ignoring case is just an emptiness test; a null title is not
        // equal to "" and is set as is.
        if (recordTitle.equals("", ignoreCase = true))
            title.text = items[position].name
        else
            title.text = recordTitle
        return convertView
    }

    override fun getItem(position: Int): ActivityTypeRecord? {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    private val inflater: LayoutInflater
        get() = LayoutInflater.from(context)
}
