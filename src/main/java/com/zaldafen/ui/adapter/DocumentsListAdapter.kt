/*
 * Supplies list rows for document attributes from the row_document_item layout. A recycled row is
 * reused only when its tag already holds a ViewHolder; otherwise a new row is inflated and a new
 * holder is created. Each row goes to ViewHolder, which binds its TextView in init and receives
 * the entry in display.
 */
package com.zaldafen.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.zaldafen.R
import com.zaldafen.domain.model.DocumentAttribute

class DocumentsListAdapter(context: Context?, resource: Int, objects: List<DocumentAttribute>) : ArrayAdapter<DocumentAttribute>(context!!, resource, objects) {

    private var mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Rows are read from this list by position, not through ArrayAdapter.getItem.
     */
    private val mEntries: List<DocumentAttribute> = objects

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        val holder: ViewHolder

        if (convertView != null && convertView.tag != null) {
            view = convertView
            holder = convertView.tag as ViewHolder
        } else {
            view = mInflater.inflate(R.layout.row_document_item, parent, false)
            holder = ViewHolder()

            holder.init(view)
        }

        holder.display(mEntries[position])

        return view
    }

    class ViewHolder {
        var labelTitle: TextView? = null

        fun init(root: View?) {
            // Throws if root is null or if the layout has no TextView with the id document.
            labelTitle = root!!.findViewById(R.id.document) as TextView
        }

        fun display(document: DocumentAttribute?) {
        }


    }
}
