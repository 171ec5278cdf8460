/*
 * Shows applicators in a RecyclerView and marks one of them as selected. The selected id is read
 * from preferences once, at construction, and then kept in selectedApplicator. A tap on a row
 * stores that applicator's id, reports it to the listener and rebinds the whole list, so the check
 * icon moves to the tapped row. show() replaces the list and redraws every row.
 */
package com.zaldafen.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldafen.R
import com.zaldafen.domain.model.Applicator
import com.zaldafen.storage.preferences.ZaldafenPreferences

class ApplicatorAdapter(
        var items: List<Applicator>,
        val context: Context,
        val listener: OnApplicatorClickListener

) : RecyclerView.Adapter<ApplicatorAdapter.ViewHolder>() {
    private var inflater : LayoutInflater
    private var selectedApplicator : Long

    init {
        inflater = LayoutInflater.from(this.context)
        // Later changes to the stored preference are not seen here; only taps change the selection
        // after this point.
        selectedApplicator = ZaldafenPreferences.getSelectedApplicator(this.context)
    }

    fun show(applicators: List<Applicator>) {
        this.items = applicators
        this.notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_applicator, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(applicator: Applicator, listener: OnApplicatorClickListener) {
            itemView.findViewById<TextView>(R.id.tvName)?.apply {
                text = applicator.name
            }

            itemView.findViewById<ImageView>(R.id.ivSelected).apply {
                // The applicator id is widened to Long before the comparison so that it matches
                // the stored selection; unselected rows stay INVISIBLE and keep their layout
                // space.
                visibility = if (selectedApplicator == applicator.id.toLong()) View.VISIBLE else View.INVISIBLE
            }

            // The selection field is updated before notifying, so the redraw already puts the
            // check icon on this row.
            itemView.setOnClickListener { l ->
                selectedApplicator = applicator.id.toLong()
                listener.onApplicatorClick(applicator)
                // A full data-set change rebinds every row, which clears the icon on the
                // previously selected row.
                notifyDataSetChanged()
            }
        }
    }
}
