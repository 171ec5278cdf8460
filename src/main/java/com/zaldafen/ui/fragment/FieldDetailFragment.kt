/*
 * Shows one field's detail screen: a title with its name and area, a list of sub-fields sized to
 * show every row, and one shared list that switches between date-grouped activities and tasks,
 * plus menu actions to delete the field or navigate to it. The field comes in through the fragment
 * arguments under "field", and onStart builds the presenter and hands it the field's id. Data then
 * arrives through the View contract methods displayField, displaySubfields, displayActivities and
 * displayTasks. Two toggle buttons act as an exclusive pair: checking one unchecks the other and
 * swaps the shared list's adapter. Deletion is a round trip through the presenter,
 * showConfirmationAlert and dismiss.
 */
package com.zaldafen.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import android.widget.ToggleButton
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.SubField
import com.zaldafen.interfaces.ActivityHolder
import com.zaldafen.interfaces.EnclosureHolder
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.adapter.ViewHolder
import com.zaldafen.ui.contracts.FieldDetailContracts
import com.zaldafen.ui.presenter.FieldDetailPresenter
import com.google.gson.Gson

/**
 * Clase que se usa para mostrar en una pantalla especifica los datos de un lote,
 * como su ubicación, actividades, etc
 */
class FieldDetailFragment : BaseFragment(), FieldDetailContracts.View {

    /**
     * Starts as the field from the arguments and is replaced by displayField; its sub_fields, not
     * the displaySubfields argument, feed the sub-field adapter.
     */
    private var mField: Field? = null
    private var mListViewActivitiesTasks: ListView? = null
    private var mListViewSubfields: ListView? = null
    /**
     * Each adapter is built when its data arrives but attached only while its toggle is checked;
     * otherwise the toggle handler attaches it later.
     */
    private var mActivitiesAdapter: ActivityListAdapter? = null
    private var mTasksAdapter: ActivityListAdapter? = null

    private var mStore: ZaldafenStore? = null

    private var mActivity: Activity? = null

    private var mToggleActivitiesButton: ToggleButton? = null
    private var mToggleTasksButton: ToggleButton? = null
    /**
     * Remembers which toggle is selected, because onCreateView rebuilds both toggles' checked and
     * clickable states from this flag when the view is recreated.
     */
    private var mActivitiesChecked = true //opened by default

    private var rootView: View? = null

    private var presenter: FieldDetailContracts.Presenter? = null

    /**
     * Both stay 0.0 until displayField gets a field with a point, and the navigation menu action
     * reads them as they are.
     */
    private var latitude : Double = 0.0
    private var longitude : Double = 0.0

    private enum class Section {
        INFO,
        ACTIVITIES,
        TASKS
    }

    /**
     * The arguments must be set, because the !! throws without them; onStart then requires the
     * "field" value to be non-null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mStore = ZaldafenStore.client(context)

        val receivedField = arguments!!.getSerializable("field") as Field?

        mField = receivedField
    }

    /**
     * The null check means a presenter is built once per start: onStop clears it, so every onStart
     * after a stop builds a new one. The id is passed only when it is present.
     */
    override fun onStart() {
        super.onStart()
        if (presenter == null) {
            presenter = FieldDetailPresenter(context, this)

            if (mField!!.id != null) {
                presenter?.setFieldId(mField!!.id)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        presenter = null
    }

    override fun onResume() {
        super.onResume()
        trackScreen("FieldDetail")
        // The !! relies on onStart, which always runs before onResume, having built the presenter.
        presenter!!.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity){
            // The host must be a MainActivity or the cast throws; later casts also require it to
            // implement ActivityHolder and EnclosureHolder.
            mActivity = context as MainActivity
        }
    }

    override fun onDetach() {
        mActivity= null
        super.onDetach()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.field_detail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.fields_delete) {
            deleteField()
            return true
        } else if (item.itemId == R.id.howToGetMenu) {
            // For example, latitude -34.6 and longitude -58.4 give
            // "google.navigation:q=-34.6,-58.4", and setPackage limits the intent to the Google
            // Maps app.
            val gmmIntentUri = Uri.parse("google.navigation:q=$latitude,$longitude")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_field_detail, container, false)

        mListViewActivitiesTasks = rootView!!.findViewById(R.id.listview_activities_tasks) as ListView
        // With a header added, position 0 is the header, and getItemAtPosition returns null for
        // it, so the click handler below returns early on a header click.
        mListViewActivitiesTasks!!.addHeaderView(inflater.inflate(R.layout.fragment_field_header, null))
        mListViewActivitiesTasks!!.setOnItemClickListener { adapterView: AdapterView<*>, view: View, positon: Int, id: Long ->
            val selectedActivity = adapterView.getItemAtPosition(positon) as AActivity? ?: return@setOnItemClickListener
            // Separator rows only label a date group and open no detail.
            if (selectedActivity.isSeparator) return@setOnItemClickListener
            (mActivity  as ActivityHolder).showActivityDetail(activity = selectedActivity)
        }

        mListViewSubfields = rootView!!.findViewById(R.id.fieldDetail_subfieldsList) as ListView

        mToggleActivitiesButton = rootView!!.findViewById(R.id.btn_toggle_activities) as ToggleButton
        mToggleTasksButton = rootView?.findViewById(R.id.btn_toggle_tasks) as ToggleButton?
        mToggleActivitiesButton?.setOnCheckedChangeListener { buttonView :CompoundButton, isChecked:Boolean ->
            when(isChecked) {
                true -> onActivitiesChecked()
                false -> {}
            }
        }
        mToggleTasksButton?.setOnCheckedChangeListener { buttonView :CompoundButton, isChecked:Boolean ->
            when(isChecked) {
                true -> onTasksChecked()
                false -> {}
            }
        }
        // The checked toggle is made unclickable so the user can leave a section only by checking
        // the other toggle.
        mToggleActivitiesButton?.isChecked = mActivitiesChecked
        mToggleActivitiesButton?.isClickable = !mActivitiesChecked
        mToggleTasksButton?.isChecked = !mActivitiesChecked
        mToggleTasksButton?.isClickable = mActivitiesChecked
        return rootView
    }

    override fun displayField(field: Field) {
        Log.e("ddd", Gson().toJson(field))
        mField = field
        // The title and coordinates change only when the field has a point; a field without one
        // leaves the earlier title and coordinates in place.
        if (field!=null && field!!.getPoint()!=null) {
            this.latitude = field.getPoint().latitude
            this.longitude = field.getPoint().longitude
            val fieldTitle = rootView!!.findViewById(R.id.fieldDetail_fieldNameTitle) as TextView
            fieldTitle.setText("${field.name} ${field.area} ha.")
        }
    }

    override fun displaySubfields(subfields: List<SubField>) {
        // The argument list is only checked for being non-empty; the rows come from
        // mField.sub_fields.
        if (subfields != null && !subfields.isEmpty() && mField!!.sub_fields != null) {
            val subfieldsAdapter = SubfieldListAdapter(mActivity as Context, 0, mField!!.sub_fields, mActivity!!.layoutInflater)
            mListViewSubfields!!.adapter = subfieldsAdapter

            // Size the list to fit all of its rows
            var listViewHeight = 0
            // Each row is measured with unspecified size (0, 0). For example, three rows of 48px
            // with a 1px divider give 144 + 1 × 2 = 146px.
            for (i in 0 until subfieldsAdapter.count) {
                val listItem = subfieldsAdapter.getView(i, null, mListViewSubfields!!)
                listItem.measure(0, 0)
                listViewHeight += listItem.measuredHeight
            }

            val params = mListViewSubfields!!.layoutParams
            params.height = listViewHeight + mListViewSubfields!!.dividerHeight * (subfieldsAdapter.getCount() - 1)
            mListViewSubfields!!.layoutParams = params
            mListViewSubfields!!.requestLayout()
        }
    }

    /**
     * Activities are grouped under date headers before they are shown, and the list shows them
     * only if the activities toggle is checked.
     */
    override fun displayActivities(activities: List<AActivity>) {
        if (activities != null) {
            val activitiesWithHeaders = generateActivityHeaders(activities)
            if (activitiesWithHeaders != null) {
                mActivitiesAdapter = ActivityListAdapter(mActivity!!, 0, activitiesWithHeaders, mActivity!!.layoutInflater)
                if (mToggleActivitiesButton!!.isChecked) mListViewActivitiesTasks!!.adapter = mActivitiesAdapter
            }
        }
    }

    private fun generateActivityHeaders(activities: List<AActivity>): List<AActivity> {
        return generateHeaders(activities, false)
    }

    /**
     * Keeps only items whose is_task matches isTask, which throws if is_task is null, and adds a
     * separator each time the title changes from the previous kept item. Activities are titled by
     * start date and tasks by date range. For example, dates A, A, B give [header A, a1, a2,
     * header B, b1]. Unsorted input repeats headers, such as A, B, A giving three headers. The
     * header text is stored in activity_type_name.
     */
    private fun generateHeaders(items: List<AActivity>?, isTask: Boolean): List<AActivity> {
        val itemsWithHeaders: MutableList<AActivity> = ArrayList()
        if (items != null) {
            var currentTitle: String? = null
            for (i in 0..items.size - 1) {
                val item = items.get(i)
                if (!isTask && item.is_task!! || isTask && !item.is_task!!) continue
                var title: String
                if (isTask) {
                    title = Util.getDateRange(item.start_date, item.end_date)
                } else {
                    title = Util.getDateString(item.start_date)
                }
                if (!title.equals(currentTitle)) {
                    currentTitle = title
                    val separator = AActivity()
                    separator.isSeparator = true
                    separator.activity_type_name = title
                    itemsWithHeaders.add(separator)
                }
                itemsWithHeaders.add(item)
            }
        }
        return itemsWithHeaders
    }

    /**
     * Tasks are shown in the order given, with no date headers.
     */
    override fun displayTasks(tasks: List<AActivity>) {
        if (tasks != null) {
            mTasksAdapter = ActivityListAdapter(mActivity as Context, 0, tasks!!, mActivity!!.layoutInflater)
            if (mToggleTasksButton!!.isChecked) mListViewActivitiesTasks!!.adapter = mTasksAdapter
        }
    }

    /**
     * Unchecking the tasks toggle here fires its listener with false, which it ignores. The flag
     * is updated so a rebuilt view restores this section.
     */
    private fun onActivitiesChecked() {
        mToggleTasksButton!!.isChecked = false
        mToggleTasksButton!!.isClickable = true
        mToggleActivitiesButton!!.isClickable = false
        mListViewActivitiesTasks!!.adapter = mActivitiesAdapter
        mActivitiesChecked = true
    }

    private fun onTasksChecked() {
        mToggleActivitiesButton!!.isChecked = false
        mToggleActivitiesButton!!.isClickable = true
        mToggleTasksButton!!.isClickable = false
        mListViewActivitiesTasks!!.adapter = mTasksAdapter
        mActivitiesChecked = false
    }

    /**
     * Separator rows are inflated fresh every time and carry no tag. Because of this, a recycled
     * separator view has a null tag, so the regular-row branch inflates a new row instead of
     * reusing it.
     */
    private inner class ActivityListAdapter(context: Context, textViewResourceId: Int, objects: List<AActivity>, inflater: LayoutInflater) : ArrayAdapter<AActivity>(context, textViewResourceId, objects) {

        private var mInflater: LayoutInflater? = null
        private var mActivityEntries: List<AActivity>? = null

        init {
            mInflater = inflater
            mActivityEntries = objects
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val activity = mActivityEntries!!.get(position)
            if (activity.isSeparator) {
                convertView = mInflater!!.inflate(R.layout.row_activity_separator, parent, false)
                val title = convertView.findViewById(R.id.title) as TextView
                title.text = activity.activity_type_name
            } else {
                if (convertView == null || convertView.tag == null) {
                    convertView = mInflater!!.inflate(R.layout.row_activity, parent, false)
                    val viewHolder = ViewHolder()
                    viewHolder.labelTitle = convertView!!.findViewById(R.id.label_title) as TextView
                    viewHolder.labelDetail = convertView!!.findViewById(R.id.label_detail) as TextView
                    viewHolder.labelFields = convertView!!.findViewById(R.id.label_fields) as TextView
                    viewHolder.detail3 = convertView!!.findViewById(R.id.label_worked_area) as TextView
                    viewHolder.indicatorView = convertView!!.findViewById(R.id.indicator) as View
                    convertView.tag = viewHolder
                }
                // The tag holds the ViewHolder, so reused views skip the findViewById lookups.
                val holder = convertView!!.tag as ViewHolder
                if (activity != null) {
                    holder.displayActivity(activity, mStore, context)
                }
            }
            return convertView!!
        }
    }

    /**
     * Each row looks up its enclosure in the store by enclosure_id during getView. It shows the
     * enclosure's name, or the generic enclosure label when the enclosure is missing or has no
     * name, and the area as "<area> ha.".
     */
    private inner class SubfieldListAdapter(context: Context, textViewResourceId: Int, objects: List<SubField>, inflater: LayoutInflater) : ArrayAdapter<SubField>(context, textViewResourceId, objects) {

        private var mInflater: LayoutInflater? = null
        private var mSubfields: List<SubField>? = null

        init {
            mInflater = inflater
            mSubfields = objects
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val subfield = mSubfields!!.get(position)
            if (convertView == null || convertView.tag == null) {
                convertView = mInflater!!.inflate(R.layout.row_subfield, parent, false)
                val viewHolder = ViewHolder()
                viewHolder.labelTitle = convertView!!.findViewById(R.id.subfield_name) as TextView
                viewHolder.labelDetail = convertView!!.findViewById(R.id.subfield_area) as TextView
                convertView!!.tag = viewHolder
            }
            val holder = convertView!!.tag as ViewHolder
            val enclosure = mStore!!.getEnclosure(subfield.enclosure_id)
            if (enclosure!=null && enclosure.name != null) {
                holder.labelTitle.setText(enclosure.name)
            } else {
                holder.labelTitle.setText(getString(R.string.enclosure))
            }
            holder.labelDetail.setText("${subfield.area} ha.")
            return convertView
        }
    }

    /**
     * Tells the host the field was deleted, then pops the back stack to leave this screen.
     */
    override fun dismiss() {
        (mActivity as EnclosureHolder).showInfo(R.string.field_deleted)
        requireFragmentManager().popBackStack()
    }

    /**
     * Only the positive button continues the deletion, through deleteFieldConfirmed. Cancel and
     * the back key close the dialog and change nothing.
     */
    override fun showConfirmationAlert() {
        val builder = AlertDialog.Builder(activity)
        builder.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                .setTitle(R.string.field_delete_confirmation_title)
                .setMessage(R.string.field_delete_confirmation_message)
        builder.setPositiveButton(R.string.action_delete) { di, position -> presenter!!.deleteFieldConfirmed() }
        builder.setNegativeButton(R.string.cancel) { di, position -> }
        builder.create().show()
    }

    /**
     * Needs a live presenter, so it works only between onStart and onStop; the confirmation step
     * starts in the presenter.
     */
    private fun deleteField() {
        presenter!!.deleteField()
    }

}
