/*
 * Builds list rows for a list of AActivity entries using three row layouts: separator, plain
 * activity and task. getView picks a layout per entry and hands off to one inflate helper. Each
 * helper reuses the recycled row when it already carries a holder in its tag; otherwise it
 * inflates the layout, caches the child views in a holder and stores that holder as the tag.
 * getItemViewType reports the same three-way split, so a recycled row only reaches the helper for
 * its own kind. The holder then fills in texts, visibility and the indicator tint.
 */
package com.zaldafen.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.zaldafen.R
import com.zaldafen.domain.model.AActivity

class ActivityListAdapter(context: Context, private val mActivityEntries: List<AActivity>, private val mInflater: LayoutInflater) : ArrayAdapter<AActivity>(context, 0, mActivityEntries) {


    /**
     * The separator check comes first, so an entry with both isSeparator and is_task set is drawn
     * as a separator.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val activity_pane = mActivityEntries[position]
        val v: View
        if (activity_pane.isSeparator) {
            // A separator's heading is taken from the entry's activity_type_name.
            val separatorText = activity_pane.activity_type_name
            v = inflateSeparator(parent, convertView, separatorText)
        } else if (activity_pane.is_task) {
            v = inflateTask(parent, convertView, activity_pane)
        } else {
            v = inflateActivity(parent, convertView, activity_pane)
        }

        return v
    }



    /**
     * Inflate a row, for a separator.
     *
     * @param parent
     * The parent view group.
     * @param convertView
     * The view to use, if applicable. If null, create a new
     * one.
     * @param title
     * The text to be displayed in the separator.
     * @return A view for the separator.
     */
    private fun inflateSeparator(parent: ViewGroup?, convertView: View?, title: String): View {
        // inflate and bind the view, if necessary
        var convertView = convertView
        // A row without a tag holder is treated like no row at all and is inflated again.
        if (convertView == null || convertView.tag == null) {
            convertView = mInflater.inflate(R.layout.row_activity_separator, parent, false)
            val holder = SeparatorViewHolder()
            holder.title = convertView!!.findViewById<TextView>(R.id.title)
            convertView.tag = holder
        }

        // This cast holds because getItemViewType keeps separator rows apart from activity and
        // task rows during recycling.
        val holder = convertView.tag as SeparatorViewHolder
        holder.display(title)

        return convertView
    }

    /**
     * Holders built here never set labelWorkedArea, because this layout has no remaining-area
     * label; displayTask dereferences that field, so only holders made by inflateTask may be
     * passed to it.
     */
    private fun inflateActivity(parent: ViewGroup?, convertView: View?, activity_pane: AActivity): View {
        // reuse the recycled row if it already has a holder, otherwise inflate a new one
        var convertView = convertView

        if (convertView == null || convertView.tag == null) {
            convertView = mInflater.inflate(R.layout.row_activity, parent, false)

            val holder = ActivityViewHolder()
            holder.labelTitle = convertView!!.findViewById(R.id.label_title)
            holder.labelDetail = convertView.findViewById(R.id.label_detail)
            holder.labelFields = convertView.findViewById(R.id.label_fields)
            holder.label_explotation = convertView.findViewById(R.id.label_explotation)
            // detail3 is the view that later shows the area text.
            holder.detail3 = convertView.findViewById(R.id.label_worked_area)
            holder.indicatorView = convertView.findViewById(R.id.indicator)
            convertView.tag = holder
        }
        val holder = convertView.tag as ActivityViewHolder
        holder.displayActivity(activity_pane, context)


        return convertView
    }

    private fun inflateTask(parent: ViewGroup?, convertView: View?, task_pane: AActivity): View {
        // reuse the recycled row if it already has a holder, otherwise inflate a new one
        var convertView = convertView
        if (convertView == null || convertView.tag == null) {
            convertView = mInflater.inflate(R.layout.row_task, parent, false)
            val holder = ActivityViewHolder()
            holder.labelTitle = convertView!!.findViewById(R.id.label_title)
            holder.labelDetail = convertView.findViewById(R.id.label_detail)
            holder.labelFields = convertView.findViewById(R.id.label_fields)
            holder.label_explotation = convertView.findViewById(R.id.label_explotation)
            holder.detail3 = convertView.findViewById(R.id.label_worked_area)
            // Only task rows bind this field, to the remaining-area label.
            holder.labelWorkedArea = convertView.findViewById(R.id.label_remaining_area)
            holder.indicatorView = convertView.findViewById(R.id.indicator)
            convertView.tag = holder
        }
        val holder = convertView.tag as ActivityViewHolder
        holder.displayTask(task_pane, context)


        return convertView
    }



    /**
     * title must be assigned before display is called, because display dereferences it with !!.
     */
    class SeparatorViewHolder {
        var title: TextView? = null

        fun display(text: String) {
            this.title!!.text = text

        }
    }


    /**
     * All TextView fields are dereferenced with !! when displayed, so the inflate helper must bind
     * each one the display method uses; indicatorView is optional and read with a safe call.
     */
    class ActivityViewHolder {
        internal var labelTitle: TextView? = null
        internal var labelDetail: TextView? = null
        internal var labelFields: TextView? = null
        internal var label_explotation: TextView? = null
        internal var detail3: TextView? = null
        internal var labelWorkedArea: TextView? = null
        internal var indicatorView: View? = null

        /**
         * Besides titles and labels, this writes the area with a " ha" suffix, so an area that
         * prints as 2.5 shows "2.5 ha".
         */
        fun displayActivity(activity_pane: AActivity, context: Context) {
            // title row (activity type)
            this.labelTitle!!.text = activity_pane.activity_type_name

            // detail row
            val deta = activity_pane.product
            // Only an empty product hides the detail row; a null product keeps the row visible and
            // passes null as its text.
            if (deta != null && deta.length == 0) {
                // empty detail: hide that row
                this.labelDetail!!.text = ""
                labelDetail!!.visibility = View.GONE
            } else {
                labelDetail!!.visibility = View.VISIBLE
                this.labelDetail!!.text = deta
            }

            // fields
            labelFields!!.text = activity_pane.enclosures_names

            // An empty name string hides the label; any other non-null value shows it after the
            // string resource.
            if (activity_pane.explotations_names != null) {
                if (activity_pane.explotations_names == "") {
                    label_explotation!!.visibility = View.GONE
                } else {
                    label_explotation!!.visibility = View.VISIBLE
                }
                val explotations = context.getString(R.string.explotation_colon)
                // The resource text and the names are joined with one space between them.
                label_explotation!!.text = "$explotations ${activity_pane.explotations_names}"
            }

            // Indicator Color
            val stateList = ColorStateList.valueOf(activity_pane.paneColor)
            // The tint is a single-colour state list built from paneColor, so the indicator keeps
            // that colour in every view state.
            indicatorView?.let { ViewCompat.setBackgroundTintList(it, stateList) }

            // worked area
            detail3!!.text = activity_pane.area.toString() + " ha"
        }


        /**
         * The area text is built as area_worked, " / ", area, " ha" and the percentage in
         * parentheses; for example, 1.5 and 4 give "1.5 / 4 ha (" followed by the percentage and
         * ")".
         */
        fun displayTask(task_pane: AActivity, context: Context) {
            // title row (task type)
            this.labelTitle!!.text = task_pane.activity_type_name

            // detail row
            val detail = task_pane.product
            // Unlike displayActivity, this hides the detail row when the product is null as well
            // as when it is empty.
            if (detail != null && detail.length > 0) {
                labelDetail!!.visibility = View.VISIBLE
                this.labelDetail!!.text = detail
            } else {
                this.labelDetail!!.text = ""
                labelDetail!!.visibility = View.GONE
            }

            // fields
            labelFields!!.text = task_pane.enclosures_names

            if (task_pane.explotations_names != null) {
                if (task_pane.explotations_names == "") {
                    label_explotation!!.visibility = View.GONE
                } else {
                    label_explotation!!.visibility = View.VISIBLE
                }
                val explotations = context.getString(R.string.explotation_colon)
                // Here the resource text and the names are joined with no space in between.
                label_explotation!!.text = explotations + task_pane.explotations_names
            }

            // Indicator Color
            val stateList = ColorStateList.valueOf(task_pane.paneColor)
            indicatorView?.let { ViewCompat.setBackgroundTintList(it, stateList) }

            // worked area
            detail3!!.text = task_pane.area_worked.toString() + " / " + task_pane.area.toString() + " ha" + " (" + task_pane.percentage + ")"
            // remainingArea fills the format argument of the activityRemainingArea string
            // resource.
            labelWorkedArea!!.text = context.getString(R.string.activityRemainingArea, task_pane.remainingArea)
        }

    }

    /**
     * Every row reports itself as enabled, separators included, so taps on separators also reach
     * the list's click handling.
     */
    override fun isEnabled(position: Int): Boolean {
        return true
    }


    /**
     * Task rows get their own type because their layout differs from plain rows; the tag check in
     * inflateActivity and inflateTask does not tell them apart.
     */
    override fun getItemViewType(position: Int): Int {
        // getItem here reads the list directly and never returns null for a valid index, so the !!
        // only matters if the override changes.
        val p = getItem(position)
        return if (p!!.isSeparator) ROW_TYPE_SEPARATOR else if (p.is_task) ROW_TYPE_TASK else ROW_TYPE_ACTIVITY
    }

    /**
     * This count must cover the three ROW_TYPE constants, whose values must stay in 0 until 3.
     */
    override fun getViewTypeCount(): Int {
        return 3
    }

    /**
     * An index outside mActivityEntries throws IndexOutOfBoundsException instead of returning
     * null.
     */
    override fun getItem(position: Int): AActivity? {
        return mActivityEntries[position]
    }

    companion object {

        const val ROW_TYPE_SEPARATOR = 0
        const val ROW_TYPE_ACTIVITY = 1
        const val ROW_TYPE_TASK = 2
    }

}
