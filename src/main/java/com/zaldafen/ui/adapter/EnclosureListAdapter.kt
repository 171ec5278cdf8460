/*
 * Renders enclosure rows from row_enclosure using the view holder pattern. A new row has its five
 * views looked up once and stored in the view's tag, and a recycled row with a tag reuses them.
 * Each call then fills in the name, creation time, reference and worked area, plus the picture
 * when one is present, from the enclosure at that position.
 */
package com.zaldafen.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zaldafen.R
import com.zaldafen.domain.model.Enclosure

internal class EnclosureListAdapter(context: Context?, textViewResourceId: Int, objects: ArrayList<Enclosure>,
                                    inflater: LayoutInflater?) : ArrayAdapter<Enclosure>(context!!, textViewResourceId, objects) {

    /**
     * Must be non-null by the time getView inflates a row, or the !! throws.
     */
    private var mInflater: LayoutInflater? = inflater
    private var mEnclosureEntries: List<Enclosure>? = objects

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view: View
        // A recycled view without a tag is treated as new, so the holder cast below always finds a
        // ViewHolder.
        if (convertView == null || convertView.tag == null) {
            view = mInflater!!.inflate(R.layout.row_enclosure, parent, false)
            val holder = ViewHolder()
            holder.title = view.findViewById(R.id.rowEnclosure_title) as TextView
            holder.rowUpdatedAt = view.findViewById(R.id.rowUpdatedAt) as TextView
            holder.detail = view.findViewById(R.id.rowEnclosure_detail) as TextView
            holder.detail2 = view.findViewById(R.id.rowEnclosure_detail2) as TextView
            holder.image = view.findViewById(R.id.rowEnclosure_image) as ImageView
            view.tag = holder
        } else {
            view = convertView
        }

        // Get the enclosure
        val enclosure = mEnclosureEntries!![position]

        // initialize the view holder items and populate fields
        val holder = view.tag as ViewHolder
        holder.title!!.text = enclosure.name
        holder.rowUpdatedAt!!.text = enclosure.created_at
        holder.detail!!.text = enclosure.reference
        // Appends the hectare unit, so an area of "12" shows as "12 ha.".
        holder.detail2!!.text = enclosure.area_worked + " ha."
        // The bitmap is read from image, but the check is on image64, so only enclosures with the
        // encoded form set get a picture.
        if (enclosure.image64 != null) {
            holder.image!!.setImageBitmap(enclosure.image)
        }

        return view
    }

    class ViewHolder {
        var title: TextView? = null
        var detail: TextView? = null
        var detail2: TextView? = null
        var rowUpdatedAt: TextView? = null
        var image: ImageView? = null
    }
}
