/*
 * Lists bales storages, with each row showing the name, notes, capacity and radius after label
 * strings. The more icon on a row opens a popup menu. Choosing edit or delete calls
 * onBalesStorageClick with that storage and the action text "edit" or "delete". The list is fixed
 * when the adapter is built.
 */
package com.zaldafen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.domain.model.BalesStorageModel
import com.zaldafen.interfaces.BalesStoragesClick

class BalesStoragesAdapter(
    val con: Context,
    val list: List<BalesStorageModel>,
    val balesStoragesClick: BalesStoragesClick,
) : RecyclerView.Adapter<BalesStoragesAdapter.UserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_bales_storages_item, parent, false)
        return UserViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // Each label resource is joined straight to its value with no separator added here. The
        // views keep their note names but show storage data: note_date shows the capacity and
        // note_radius shows the radius.
        holder.note_title.text = con.getString(R.string.name_colon) + list[position].name
        holder.note_detail.text = con.getString(R.string.notes_colon) + list[position].notes
        holder.note_date.text = con.getString(R.string.capacity_colon) + list[position].capacity
        holder.note_radius.text = con.getString(R.string.radius_colon) + list[position].radius

        holder.moreIcon.setOnClickListener { view ->
            val popupMenu = PopupMenu(con, holder.moreIcon)
            val inflater = popupMenu.menuInflater
            inflater.inflate(R.menu.bales_storages_more, popupMenu.menu)

            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.edit -> {
                        balesStoragesClick.onBalesStorageClick(list[position], "edit")
                    }

                    R.id.delete -> {
                        balesStoragesClick.onBalesStorageClick(list[position], "delete")
                    }
                }
                // Returning true marks every menu click as handled, including item ids that match
                // neither branch.
                true
            }

            popupMenu.show()
        }
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var note_title: TextView = view.findViewById(R.id.noteTitle)
        var note_detail: TextView = view.findViewById(R.id.noteDetail)
        var note_date: TextView = view.findViewById(R.id.noteDate)
        var note_radius: TextView = view.findViewById(R.id.noteRadius)
        var moreIcon: ImageView = view.findViewById(R.id.moreIcon)
    }

}
