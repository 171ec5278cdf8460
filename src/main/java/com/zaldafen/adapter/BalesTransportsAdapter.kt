/*
 * Lists bale transports, showing the machine name, bales count, start date and duration on each
 * row. The start timestamp is cut to the text before its first T, and the duration is split into
 * hours, minutes and seconds. The more icon is hidden on every bind, so the rows offer no actions.
 */
package com.zaldafen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.domain.response.transports.Transport
import com.zaldafen.interfaces.BalesStoragesClick

class BalesTransportsAdapter(
    val con: Context,
    val list: List<Transport>,
    val balesStoragesClick: BalesStoragesClick,
) : RecyclerView.Adapter<BalesTransportsAdapter.UserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_bales_transport_item, parent, false)
        return UserViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.note_title.text = list[position].machineName
        val bales = list[position].balesCount
        holder.note_detail.text = "${con.getString(R.string.count_new)} ${list[position].balesCount}"
        // The text before the first T is shown; a value that contains no T is shown whole.
        holder.note_date.text =
            "${con.getString(R.string.date_new)} ${list[position].startedAt.split("T")[0]}"
        // Duration is in seconds; shown as h:m:s
        val timestemp = list[position].duration.toInt()
        // Whole hours are taken first, and the remainder is then split into minutes and seconds.
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "1:2:5" with
        // no zero padding.
        val hours = timestemp / 3600
        val minutes = (timestemp - hours * 3600) / 60
        val seconds = timestemp - (hours * 3600 + minutes * 60)
        holder.note_radius.text =
            "${con.getString(R.string.duration_new)} ${hours}:${minutes}:${seconds}"

        // The icon is hidden on every bind, so a recycled view never shows it.
        holder.moreIcon.visibility=View.GONE
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var note_title: TextView = view.findViewById(R.id.noteTitle)
        var note_detail: TextView = view.findViewById(R.id.noteDetail)
        var note_date: TextView = view.findViewById(R.id.noteDate)
        var note_radius: TextView = view.findViewById(R.id.noteRadius)
        var moreIcon: ImageView = view.findViewById(R.id.moreIcon)
    }

}
