/*
 * Shows one activity or task taken from the fragment arguments, then redraws it whenever the
 * presenter calls displayActivity, displayPictures or displayDocuments. onCreate hands the
 * parcelled activity to the presenter, onCreateView draws it at once, and onResume lets the
 * presenter load it again. displayActivity fills a fixed layout section by section. Small helpers
 * write a value and report whether it had content, so the visibility of each section follows from
 * its own values. Both edit and complete go through showEditor, which resolves the activity type
 * from the store and pushes the edit form onto the back stack.
 */
package com.zaldafen.ui.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.model.ActivityType
import com.zaldafen.domain.model.ActivityTypeRecord
import com.zaldafen.domain.model.DocumentAttribute
import com.zaldafen.domain.model.PictureAttribute
import com.zaldafen.interfaces.EnclosureHolder
import com.zaldafen.interfaces.FieldHolder
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.ui.adapter.DocumentsListAdapter
import com.zaldafen.ui.adapter.FertilizerAttrListAdapter
import com.zaldafen.ui.adapter.PictureListAdapterNew
import com.zaldafen.ui.adapter.ProductAttrListAdapter
import com.zaldafen.ui.adapter.SpryingAttrListAdapter
import com.zaldafen.ui.contracts.ActivityDetailContracts
import com.zaldafen.ui.presenter.ActivityDetailPresenter

/**
 * Shows one activity or task: its type, date, zones, people, machines, products and the data of
 * its type, with its pictures and documents. An activity can be edited from here, and a task
 * completed by a new activity. Create it through newInstance.
 */
class ActivityDetailFragment : BaseFragment(), ActivityDetailContracts.View {

    /**
     * Null until onCreateView runs; every writer checks it and skips when it is missing.
     */
    private var rootView: View? = null
    private var presenter: ActivityDetailContracts.Presenter? = null
    /**
     * The activity currently shown; displayActivity replaces it, so edit and complete always start
     * from the newest copy.
     */
    private var mAActivity: AActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always sets this argument; without it, requireArguments throws and the !!
        // below fails.
        mAActivity = requireArguments().getParcelable(ARG_ACTIVITY)
        presenter = ActivityDetailPresenter(requireContext(), this)
        presenter!!.setActivity(mAActivity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_activity_detail, container, false)

        rootView!!.findViewById<View>(R.id.activityDetail_editBtn).setOnClickListener {
            // Editing keeps the activity's own id, so the form saves over it.
            mAActivity?.let { showEditor(it, false) }
        }
        rootView!!.findViewById<View>(R.id.activityDetail_complete).setOnClickListener {
            mAActivity?.let { task ->
                // The completing activity is a new copy of the task (no id: it is created, not
                // saved over the task) that points back to it.
                val activity = task.clone() as AActivity
                activity.id = null
                activity.task_id = task.id
                // With is_task false, showEditor opens the form with planned set to false.
                activity.is_task = false
                showEditor(activity, true)
            }
        }
        // The button may be missing from the layout, so the listener is set only when it is found.
        rootView!!.findViewById<View>(R.id.activityDetail_mapButton)?.setOnClickListener {
            val zones = mAActivity?.zones
            // The first zone decides which map opens, and all the zones are passed to it in
            // show-only mode 4. A null or empty list opens the enclosure map.
            if (zones != null && zones.isNotEmpty() && zones[0].isField()) {
                (mActivity as FieldHolder).showFieldMap(zones, 4)
            } else {
                (mActivity as EnclosureHolder).showEnclosureMap(null, zones, 4)
            }
        }
        // The stored copy replaces this one in onResume when it is found.
        mAActivity?.let { displayActivity(it) }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        trackScreen("ActivityDetail")
        presenter!!.onResume()
    }

    override fun onStop() {
        super.onStop()
        // The presenter's work is cancelled after the fragment has stopped.
        presenter!!.cancelTasks()
    }

    override fun onDestroy() {
        presenter!!.onDestroy()
        super.onDestroy()
    }

    /**
     * Opens the activity form in the host's container; completing a task starts a new activity
     * from it.
     */
    private fun showEditor(activity: AActivity, complete: Boolean) {
        val store = ZaldafenStore.client(context)
        // A null or non-numeric type id becomes 0.
        val typeId = activity.activity_type_id?.toIntOrNull() ?: 0
        // When the store has no type for this user, a record is built from the activity's own type
        // id and name.
        val type = store.getActivityType(store.currentUserId, typeId) ?: ActivityTypeRecord().apply {
            id = typeId
            name = activity.activity_type_name
        }
        val fragment = ActivityEditFragment()
        val args = Bundle()
        // The form learns from planned whether it edits a task. Completing a task therefore opens
        // a plain activity.
        args.putSerializable("planned", activity.is_task)
        fragment.arguments = args
        fragment.setActivityType(type)
        fragment.setAActivity(activity, complete)
        // The form replaces the host's whole container, and the back stack entry returns here.
        // commitAllowingStateLoss commits even after the host has saved its state.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    override fun displayActivity(activity: AActivity) {
        // The activity is stored before the view check, so the buttons act on it even while the
        // view is missing.
        mAActivity = activity
        val v = rootView ?: return

        v.findViewById<TextView>(R.id.activityDetail_activityTypeName).text = activity.activity_type_name
        ViewCompat.setBackgroundTintList(v.findViewById<View>(R.id.indicator), ColorStateList.valueOf(activity.paneColor))

        // Tasks show their date range and progress; activities their date, time and duration.
        if (activity.is_task) {
            setValue(R.id.activityDetail_date, Util.getDateRange(activity.start_date, activity.end_date))
            v.findViewById<View>(R.id.activityDetail_taskLayout).visibility = View.VISIBLE
            // For example, area_worked 3.5 and area 10 show as "3.5 / 10 ha (…)" with the
            // activity's own percentage text.
            v.findViewById<TextView>(R.id.activityDetail_workedArea).text =
                "${activity.area_worked} / ${activity.area} ha (${activity.percentage})"
            v.findViewById<TextView>(R.id.activityDetail_remainingArea).text =
                getString(R.string.activityRemainingArea, activity.remainingArea)
            v.findViewById<View>(R.id.activityDetail_complete).visibility = View.VISIBLE
        } else {
            // When the time spent is empty, trim drops the trailing space.
            setValue(R.id.activityDetail_date, "${Util.getDateTimeNoSeconds(activity.start_date)} ${activity.geTimeSpent()}".trim())
            v.findViewById<View>(R.id.activityDetail_taskLayout).visibility = View.GONE
            v.findViewById<View>(R.id.activityDetail_complete).visibility = View.GONE
        }

        setText(R.id.activityDetail_enclosuresNames, activity.enclosures_names)
        setText(R.id.activityDetail_explotationNames, activity.explotations_names)
        setText(R.id.activityDetail_workersNames, activity.workers_names)
        setText(R.id.activityDetail_machinesNames, activity.machines_names)
        setText(R.id.activityDetail_notes, activity.notes)
        // Each of these rows shows only when its text is neither empty nor the literal "null".
        showSection(R.id.activityDetail_officialNotesFrm, setText(R.id.activityDetail_officialNotes, activity.official_notes))
        showSection(R.id.activityDetail_deliveryNoteFrm, setText(R.id.activityDetail_deliveryNote, activity.delivery_note))

        // Values other than "true" or "false" give null, which hides the row.
        showSection(R.id.activityDetail_startsCropFrm, setValue(R.id.activityDetail_startsCrop, yesNo(activity.starts_crop)))
        showSection(R.id.activityDetail_closesCropFrm, setValue(R.id.activityDetail_closesCrop, yesNo(activity.closes_crop)))

        // Each group of values shows when at least one of them is set.
        val frame = if (activity.planting_frame_x.isNullOrEmpty()) null else "${activity.planting_frame_x} x ${activity.planting_frame_y}"
        // The non-short-circuit or runs every setValue, so each row is written even after one set
        // value is found. With || the later rows would keep their old text. For example, depth
        // "20" and speed null show the group with an empty speed row. The planting frame reads "3
        // x 2" for x "3" and y "2", and stays empty when x is empty.
        showSection(R.id.activityDetail_tillingGroup,
            setValue(R.id.activityDetail_depth, activity.depth) or setValue(R.id.activityDetail_depthtilling, activity.tilling_depth) or
                setValue(R.id.activityDetail_plantingFrame, frame) or setValue(R.id.activityDetail_speed, activity.speed))
        showSection(R.id.activityDetail_wateringSection,
            setValue(R.id.activityDetail_waterHours, activity.water_hours) or setValue(R.id.activityDetail_waterFlow, activity.water_flow) or
                setValue(R.id.activityDetail_waterTotal, activity.water_total))
        showSection(R.id.activityDetail_packingSection,
            setValue(R.id.activityDetail_packingUnits, activity.packing_units) or setValue(R.id.activityDetail_packingWeight, activity.packing_weight))

        // Any activity whose type is not analysis or harvesting falls to the defaults below.
        val type = ActivityType.getByTypeId(activity.activity_type_id?.toIntOrNull() ?: 0)
        val isAnalysis = type == ActivityType.ANALYSIS
        // The analysis rows are written only for an analysis, but the section is hidden for every
        // other type.
        showSection(R.id.activityDetail_analysisSection, isAnalysis)
        if (isAnalysis) {
            setText(R.id.activityDetail_analysisMaterial, activity.analyzed_material)
            setText(R.id.activityDetail_analysisIdentifier, activity.analysis_identifier)
            setText(R.id.activityDetail_analysisLaboratory, activity.laboratory)
            setText(R.id.activityDetail_analysisDetectedSubstances, activity.detected_substances)
        }

        val sprayings = activity.sprayings ?: emptyList()
        // showSection returns its flag, so the list is filled only when the section shows.
        // Sprayings show when there is a list or a broth amount.
        if (showSection(R.id.activityDetail_sprayingsAttributesFrm, sprayings.isNotEmpty() || !activity.amount_broth.isNullOrEmpty())) {
            setText(R.id.activityDetail_amountBroth, activity.amount_broth)
            setText(R.id.activityDetail_amountBrothScope, activity.amount_broth_scope)
            setList(R.id.activityDetail_sprayingsAttributesList, SpryingAttrListAdapter(mActivity, 0, sprayings, layoutInflater))
        }
        // Products are harvested by a harvesting and planted by the other types that use them.
        val products = activity.products ?: emptyList()
        val harvesting = type == ActivityType.HARVESTING
        // When there are products, exactly one of the two product sections shows, chosen by
        // whether this is a harvesting.
        if (showSection(R.id.activityDetail_harvestingAttributesFrm, harvesting && products.isNotEmpty())) {
            setList(R.id.activityDetail_harvestingAttributesList, ProductAttrListAdapter(mActivity, 0, products, layoutInflater))
        }
        if (showSection(R.id.activityDetail_plantingAttributesFrm, !harvesting && products.isNotEmpty())) {
            setList(R.id.activityDetail_plantingAttributesList, ProductAttrListAdapter(mActivity, 0, products, layoutInflater))
        }
        val fertilizings = activity.fertilizings ?: emptyList()
        if (showSection(R.id.activityDetail_fertilizingAttributesFrm, fertilizings.isNotEmpty())) {
            setList(R.id.activityDetail_fertilizingAttributesList, FertilizerAttrListAdapter(mActivity, 0, fertilizings, layoutInflater))
        }

        // A null list leaves the pictures or documents already shown.
        activity.pictures?.let { displayPictures(it) }
        activity.documents?.let { displayDocuments(it) }
    }

    override fun displayDocuments(documents: List<DocumentAttribute>) {
        rootView?.findViewById<ListView>(R.id.activityDetail_documentsList)?.let {
            it.adapter = DocumentsListAdapter(mActivity, 0, documents)
            // The list sits in the scrolling page, so its height is set from all its rows.
            Util.setListViewHeightBasedOnChildren(it)
        }
    }

    /**
     * A tapped picture opens full size in ImageZoomActivity.
     */
    override fun displayPictures(pictures: List<PictureAttribute>) {
        rootView?.findViewById<RecyclerView>(R.id.rv_picturesList_new)?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = PictureListAdapterNew(mActivity, pictures)
        }
    }

    override fun showCantDeleteMessage(message: String) {
        showErrorMessage(message)
    }

    /**
     * Only the exact strings "true" and "false" are read; any other value, null included, gives
     * null.
     */
    private fun yesNo(value: String?): String? = when (value) {
        "true" -> getString(R.string.general_yes)
        "false" -> getString(R.string.general_no)
        else -> null
    }

    /**
     * The rows of the type-dependent sections may be missing from the layout; they are skipped.
     * Returns whether the text is set.
     */
    private fun setText(id: Int, text: String?): Boolean {
        rootView?.findViewById<TextView>(id)?.text = text
        // The text is written even when it is the literal "null" (for example, from a template
        // over a null value), but it then counts as unset.
        return !text.isNullOrEmpty() && text != "null"
    }

    /**
     * Writes the value of a ValueSectionView, whose value is its label_content.
     */
    private fun setValue(id: Int, text: String?): Boolean {
        rootView?.findViewById<View>(id)?.findViewById<TextView>(R.id.label_content)?.text = text
        return !text.isNullOrEmpty() && text != "null"
    }

    private fun showSection(id: Int, show: Boolean): Boolean {
        // The flag is returned so callers can fill a section only when it shows.
        rootView?.findViewById<View>(id)?.visibility = if (show) View.VISIBLE else View.GONE
        return show
    }

    /**
     * The lists sit in a scrolling layout, so each is as tall as all its rows.
     */
    private fun setList(id: Int, adapter: ListAdapter) {
        rootView?.findViewById<ListView>(id)?.let {
            it.adapter = adapter
            Util.setListViewHeightBasedOnChildren(it)
        }
    }

    companion object {
        private const val ARG_ACTIVITY = "activity"

        @JvmStatic
        fun newInstance(activity: AActivity): ActivityDetailFragment {
            val fragment = ActivityDetailFragment()
            val args = Bundle()
            // onCreate reads the activity back under the same key.
            args.putParcelable(ARG_ACTIVITY, activity)
            fragment.arguments = args
            return fragment
        }
    }
}
