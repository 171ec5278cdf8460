/*
 * Shows breeders in a RecyclerView and marks the selected one with an icon. The selected id comes
 * from preferences once, at construction, and is then held in selectedBreeder. Tapping a row
 * records that breeder's id, calls the listener and rebinds every row, so only the tapped row
 * shows the icon. show() swaps the list and redraws it.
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
import com.zaldafen.domain.model.Breeder
import com.zaldafen.storage.preferences.ZaldafenPreferences

class BreederAdapter(
        var items: List<Breeder>,
        val context: Context,
        val listener: OnBreederClickListener
) : RecyclerView.Adapter<BreederAdapter.ViewHolder>() {
    private var inflater : LayoutInflater
    private var selectedBreeder : Int

    init {
        inflater = LayoutInflater.from(this.context)
        selectedBreeder = ZaldafenPreferences.getSelectedBreeder(this.context)
    }

    fun show(breeders: List<Breeder>) {
        this.items = breeders
        this.notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_vehicle, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(breeder: Breeder, listener: OnBreederClickListener) {
            // The safe call skips setting the name if the layout has no such view.
            itemView.findViewById<TextView>(R.id.tv_registration_number)?.apply {
                text = breeder.name
            }

            itemView.findViewById<ImageView>(R.id.iv_selected).apply {
                // Breeder ids are compared directly as Int with the stored selection; other rows
                // become INVISIBLE but keep their space.
                visibility = if (selectedBreeder == breeder.id) View.VISIBLE else View.INVISIBLE
            }

            // The field is set before notifyDataSetChanged, so the rebind moves the icon from the
            // old row to this one.
            itemView.setOnClickListener { l ->
                selectedBreeder = breeder.id
                listener.onBreederClick(breeder)
                notifyDataSetChanged()
            }
        }
    }
}
