package com.zaldafen.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.maps.model.LatLng
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.model.PartialTreatment
import com.zaldafen.domain.model.Worker
import com.zaldafen.domain.model.Zone
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.ui.contracts.ActivityListPickerContracts
import com.zaldafen.ui.presenter.ActivityListPickerPresenter
import com.zaldafen.ui.util.SwipeRefreshLayoutManager
import com.zaldafen.ui.view.SearchEditText

import java.util.Collections
import java.util.regex.Pattern

/**
 * Full-screen picker of the activity form, shown in the host's container instead of a dialog:
 * the user selects enclosures or fields (with their worked area and partial treatments), machines
 * or workers. The form reads the choice through selectedItems once the listener is told.
 */
class ActivityEditListDialogNew : BaseFragment(), ActivityListPickerContracts.View, SwipeRefreshLayout.OnRefreshListener {

    enum class PickerMode { ENCLOSURES, FIELDS, WORKERS, MACHINES }

    var _v: View? = null

    private var mStore: ZaldafenStore? = null
    var type: PickerMode? = null
    private var mFilterTxt: SearchEditText? = null
    private var mFilterTxtFrm: View? = null
    var filteredEnclosures: List<Any> = ArrayList()
    var filteredEnclosuresIterators: MutableList<Int> = ArrayList()
    private var mButtonAccept: Button? = null

    private var treatments: List<PartialTreatment>? = null

    private var mSwipeRefresh: SwipeRefreshLayout? = null

    /**
     * Created in onStart and dropped in onStop, so results only reach a started picker.
     */
    private var presenter: ActivityListPickerContracts.Presenter? = null
    private var mComplete = false
    private var mLabelMessage: TextView? = null
    private var mListView: ListView? = null

    /**
     * The list of objects already selected before showing the picker.
     */
    var mObjectsPreviouslySelected: MutableList<Any>? = null

    /**
     * The list of objects shown by the picker.
     */
    @JvmField
    var mObjectsToShow: MutableList<Any>? = null

    /**
     * The listener to be called once the user accepts the picker.
     */
    var mListener: NoticeListDialogListener? = null

    /**
     * Accepting the picker, and a partial treatment drawn for one of its zones, which the form
     * records.
     */
    interface NoticeListDialogListener {

        fun onSelectOkDialogClick()

        fun setPartialTreatment(treatments: List<PartialTreatment>, enclosureLabel: Enclosure, zone: Zone, points: List<LatLng>)

        fun setPartialTreatment(treatments: List<PartialTreatment>, enclosureLabel: Field, zone: Zone, points: List<LatLng>)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mStore = ZaldafenStore.client(activity)

        if (treatments == null) {
            treatments = ArrayList()
        }

        _v = inflater.inflate(R.layout.dialog_activityedit_list, container, false)

        mFilterTxt = _v?.findViewById(R.id.dlg_activityEdit_filter)
        mFilterTxtFrm = _v?.findViewById(R.id.dlg_activityEdit_filterFrm)
        mLabelMessage = _v?.findViewById(R.id.activityEditListDialogMessage)
        mButtonAccept = _v?.findViewById(R.id.dlg_activityEdit_okBtn)
        mListView = _v?.findViewById(android.R.id.list)
        mLabelMessage?.visibility = View.GONE

        mSwipeRefresh = _v?.findViewById(R.id.swipe_container)
        mSwipeRefresh!!.setOnRefreshListener(this)
        SwipeRefreshLayoutManager.setup(mSwipeRefresh)

        mFilterTxt!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d(TAG, "onTextChanged '$s'")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (mListView!!.adapter != null) applyTextFilter()
            }
        })

        // Hide the accept button while the filter is being edited
        mFilterTxt!!.setOnFocusChangeListener { _, hasFocus ->
            mButtonAccept?.visibility = if (hasFocus) View.GONE else View.VISIBLE
        }

        // Capture the search action to remove focus from edit text input
        mFilterTxt?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mFilterTxt?.clearFocus()
                val `in` = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                `in`.hideSoftInputFromWindow(mFilterTxt?.windowToken, 0)
                return@setOnEditorActionListener true
            }
            false
        }

        // Show the accept button again when the keyboard is closed with the back key
        mFilterTxt?.setKeyImeChangeListener { _, event ->
            if (KeyEvent.KEYCODE_BACK == event.keyCode) {
                mButtonAccept?.visibility = View.VISIBLE
            }
        }

        val title = when (type) {
            PickerMode.ENCLOSURES -> getString(R.string.activityEdit_enclosureTxt)
            PickerMode.FIELDS -> {
                mFilterTxt?.setHint(R.string.field_search)
                getString(R.string.fields)
            }
            PickerMode.MACHINES -> getString(R.string.activityEdit_tractorsTxt)
            PickerMode.WORKERS -> getString(R.string.activityEdit_peopleTxt)
            else -> null
        }
        // Only zones can be searched by name.
        mFilterTxtFrm?.visibility = if (type == PickerMode.ENCLOSURES || type == PickerMode.FIELDS) View.VISIBLE else View.GONE
        _v!!.findViewById<TextView>(R.id.dlg_activityEdit_title).text = title

        mListView?.choiceMode = ListView.CHOICE_MODE_MULTIPLE

        mButtonAccept?.setOnClickListener {
            dismissKeyboard()
            mListener!!.onSelectOkDialogClick()
        }

        return _v
    }

    override fun onStart() {
        super.onStart()

        if (presenter == null) {
            presenter = ActivityListPickerPresenter(requireContext(), this)
        }
    }

    override fun onStop() {
        super.onStop()

        // Cancel pending tasks including async tasks
        // that have been launched by this instance.
        presenter?.cancelTasks()
        presenter = null
    }

    override fun onResume() {
        super.onResume()

        // Zones given through setSelectedItems are shown as-is instead of being fetched, selected
        // ones first and each group by name.
        if ((type == PickerMode.ENCLOSURES || type == PickerMode.FIELDS) && mObjectsPreviouslySelected != null) {
            mObjectsToShow = mObjectsPreviouslySelected
            Collections.sort(mObjectsPreviouslySelected!!, zoneComparator)
            applyTextFilter()
        } else {
            update()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mActivity?.showingDialog = false
    }

    override fun onRefresh() {
        // Previously selected items are not reloaded.
        if (mObjectsPreviouslySelected != null && mObjectsPreviouslySelected!!.isNotEmpty()) {
            mSwipeRefresh!!.isRefreshing = false
            return
        }

        when (type) {
            PickerMode.ENCLOSURES -> presenter?.fetchEnclosures(true)
            PickerMode.FIELDS -> presenter?.fetchFields(true)
            PickerMode.MACHINES -> presenter?.fetchMachines(true)
            PickerMode.WORKERS -> presenter?.fetchWorkers(true)
            else -> {
            }
        }
    }

    /**
     * Asks the presenter for the items of the current mode; does nothing while stopped.
     */
    private fun update() {
        when (type) {
            PickerMode.ENCLOSURES -> presenter?.fetchEnclosures(false)
            PickerMode.FIELDS -> presenter?.fetchFields(false)
            PickerMode.MACHINES -> presenter?.fetchMachines(false)
            PickerMode.WORKERS -> presenter?.fetchWorkers(false)
            else -> {
            }
        }
    }

    /**
     * Selected zones first, then by name; zones with a null name keep their order.
     */
    private val zoneComparator = Comparator<Any> { o, o1 ->
        if (o is Zone && o1 is Zone) {
            if (o.selected && !o1.selected) {
                return@Comparator -1
            } else if (!o.selected && o1.selected) {
                return@Comparator 1
            } else {
                return@Comparator if (o.name != null && o1.name != null) o.name.compareTo(o1.name) else 0
            }
        }
        0
    }

    /**
     * Marks the zones that have a partial treatment as selected and treated, with its path.
     */
    private fun checkEnclosures(enclosures: List<Any>?) {
        enclosures?.let {
            for (obj in it) {
                val item = obj as Zone
                treatments?.let { treatments ->
                    for (treat in treatments) {
                        if (treat.zone == item) {
                            item.selected = true
                            item.treatment = true
                            item.setPath(treat.path)
                        }
                    }
                }
            }
        }
    }

    fun setPartialTreatments(treatments: List<PartialTreatment>?) {
        this.treatments = treatments
        // Shown zones are marked at once; a started picker also reloads its list.
        if (mListView?.adapter != null) applyTextFilter()
        if (mObjectsPreviouslySelected == null) update()
    }

    /**
     * A partial treatment drawn for one of the shown zones goes to the form, which records it and
     * hands the new list back through setPartialTreatments.
     */
    fun setPartialTreatment(treatments: List<PartialTreatment>, enclosure: Enclosure, zone: Zone, points: List<LatLng>) {
        mListener?.setPartialTreatment(treatments, enclosure, zone, points)
    }

    fun setPartialTreatment(treatments: List<PartialTreatment>, field: Field, zone: Zone, points: List<LatLng>) {
        mListener?.setPartialTreatment(treatments, field, zone, points)
    }

    override fun startLoading() {
        mSwipeRefresh?.isRefreshing = true
    }

    override fun stopLoading() {
        mSwipeRefresh?.isRefreshing = false
    }

    fun refreshList() {
        (mListView!!.adapter as ObjectListAdapter).notifyDataSetChanged()
    }

    private fun applyTextFilter() {
        // Both lists are built in step: filteredEnclosuresIterators[k] is the index in
        // mObjectsToShow of filteredEnclosures[k], which the row listeners rely on.
        filteredEnclosures = ArrayList()
        filteredEnclosuresIterators = ArrayList()
        mObjectsToShow?.let { objs ->
            for (i in objs.indices) {
                if (matchesFilter(objs[i] as Zone)) {
                    filteredEnclosuresIterators.add(i)
                    (filteredEnclosures as ArrayList<Any>).add(objs[i])
                }
            }
        }

        checkEnclosures(filteredEnclosures)

        if (_v != null) {
            mListView!!.adapter = ObjectListAdapter(requireActivity(), filteredEnclosures, requireActivity().layoutInflater)
        }
    }

    /**
     * The name is tested first and the reference only when the name is null; the filter text is
     * quoted so it matches literally.
     */
    private fun matchesFilter(zone: Zone): Boolean {
        val pattern = Pattern.compile(Pattern.quote(mFilterTxt?.text?.toString() ?: ""), Pattern.CASE_INSENSITIVE)
        val text = zone.name ?: zone.reference ?: return false
        return pattern.matcher(text).find()
    }

    private fun showMessage(show: Boolean, message: Int) {
        mLabelMessage?.visibility = if (show) View.VISIBLE else View.GONE
        if (show) mLabelMessage?.setText(message)
    }

    override fun displayEnclosures(enclosures: List<Enclosure>) {
        // Results that arrive after the picker has left the screen are dropped.
        if (_v == null || !isAdded) {
            return
        }

        mObjectsToShow = ArrayList()
        for (item in enclosures) {
            mObjectsToShow?.add(Util.getZoneFrom(item))
        }
        Collections.sort(mObjectsToShow, zoneComparator)

        showMessage(enclosures.isEmpty(), R.string.no_enclosures)
        applyTextFilter()
        markSelectedItems()
    }

    override fun appendEnclosures(enclosures: List<Enclosure>) {
        if (_v == null || !isAdded || mObjectsToShow == null) {
            return
        }

        for (item in enclosures) {
            mObjectsToShow!!.add(item.getZone())
        }
        applyTextFilter()
        markSelectedItems()
    }

    override fun displayFields(fields: List<Field>) {
        if (_v == null || !isAdded) {
            return
        }

        mObjectsToShow = ArrayList()
        for (item in fields) {
            mObjectsToShow?.add(item.zone)
        }

        showMessage(fields.isEmpty(), R.string.no_fields)
        applyTextFilter()
        markSelectedItems()
    }

    override fun displayWorkers(workers: List<Worker>) {
        if (_v == null || !isAdded) {
            return
        }

        mObjectsToShow = ArrayList(workers)
        mListView!!.adapter = ObjectListAdapter(requireActivity(), mObjectsToShow, requireActivity().layoutInflater)
        markSelectedItems()
        showMessage(workers.isEmpty(), R.string.no_workers)
    }

    override fun displayMachines(machines: List<Machine>) {
        if (_v == null || !isAdded) {
            return
        }

        mObjectsToShow = ArrayList(machines)
        mListView!!.adapter = ObjectListAdapter(requireActivity(), mObjectsToShow, requireActivity().layoutInflater)
        markSelectedItems()
        showMessage(machines.isEmpty(), R.string.no_machines)
    }

    /**
     * Opens the partial treatment map for the zone's enclosure or field.
     */
    protected fun createPartialTreatment(zone: Zone) {
        if (zone.isEnclosure()) {
            val enclosure = mStore!!.getEnclosure(zone.zoneable_id)
            enclosure?.let { mActivity?.createPartialTreatment(treatments, it, zone) }
                ?: run { Log.w(TAG, "Invalid Enclosure: " + zone.zoneable_id) }
        } else if (zone.isField()) {
            val field = mStore!!.getField(zone.zoneable_id)
            field?.let { mActivity?.createPartialTreatment(treatments, it, zone) }
                ?: run { Log.w(TAG, "Invalid Field: " + zone.zoneable_id) }
        }
    }

    fun setSelectedItems(previouslySelectedObjects: List<*>?) {
        mObjectsPreviouslySelected = previouslySelectedObjects as MutableList<Any>?

        if (mComplete && (type == PickerMode.ENCLOSURES || type == PickerMode.FIELDS)) {
            mObjectsToShow = mObjectsPreviouslySelected
        }
    }

    protected fun markSelectedItems() {
        if (mObjectsPreviouslySelected == null) {
            return
        }

        if (type == PickerMode.ENCLOSURES || type == PickerMode.FIELDS) {
            // For each preselected zone, the shown zone with the same zoneable_id takes its id,
            // area and selected state.
            for (obj in mObjectsPreviouslySelected!!) {
                val z = obj as Zone
                val shown = mObjectsToShow!!.firstOrNull { (it as Zone).zoneable_id == z.zoneable_id } as Zone?
                shown?.let {
                    it.id = z.id
                    it.area = z.area
                    it.selected = z.selected
                }
            }
            checkEnclosures(mObjectsToShow)
            refreshList()
        } else {
            // Machines and workers use the ListView's own check state, matched by id.
            val lv = mListView!!
            for (z in mObjectsPreviouslySelected!!) {
                for (i in 0 until lv.count) {
                    val obj = lv.getItemAtPosition(i)
                    val same = if (z is Machine) (obj as Machine).id == z.id else (obj as Worker).id == (z as Worker).id
                    if (same) {
                        lv.setItemChecked(i, true)
                        break
                    }
                }
            }
        }
    }

    /**
     * The items chosen: for enclosures and fields every shown zone with its selected flag, for
     * machines and workers only the checked rows. An empty list is a valid choice.
     */
    val selectedItems: List<Any>
        get() {
            var sel: MutableList<Any> = ArrayList()
            if (this.mObjectsToShow != null) {
                if (type == PickerMode.ENCLOSURES || type == PickerMode.FIELDS) {
                    sel = mObjectsToShow as MutableList<Any>
                } else {
                    val checked = mListView!!.checkedItemPositions
                    for (i in 0 until checked.size()) {
                        if (checked.valueAt(i)) {
                            sel.add(mObjectsToShow!![checked.keyAt(i)])
                        }
                    }
                }
            }
            return sel
        }

    /**
     * Sets whether the picker completes a task, where only the given zones are offered.
     */
    fun setComplete(complete: Boolean) {
        mComplete = complete
    }

    fun setListener(lis: NoticeListDialogListener?) {
        mListener = lis
    }

    private inner class ObjectListAdapter(context: Context, objects: List<Any>?, private val mInflater: LayoutInflater) :
        ArrayAdapter<Any>(context, 0, objects!!) {

        private val mEntries: List<Any> = objects!!

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = mEntries[position]

            val v2: View
            if (convertView == null || convertView.tag == null) {
                val rowHolder = ViewHolder()
                when (type) {
                    PickerMode.MACHINES -> {
                        v2 = mInflater.inflate(R.layout.row_activity_editlist_machine, parent, false)
                        rowHolder.title = v2.findViewById(R.id.activityEdit_listMachine_name)
                        rowHolder.image = v2.findViewById(R.id.activityEdit_listMachine_image)
                    }
                    PickerMode.WORKERS -> {
                        v2 = mInflater.inflate(R.layout.row_activity_editlist_people, parent, false)
                        rowHolder.title = v2.findViewById(R.id.activityEdit_listWorker_name)
                        rowHolder.image = v2.findViewById(R.id.activityEdit_listWorker_image)
                    }
                    else -> {
                        v2 = mInflater.inflate(R.layout.row_activity_editlist_enclosure, parent, false)
                        rowHolder.view = v2
                        rowHolder.title = v2.findViewById(R.id.activityEdit_listEnclosure_name)
                        rowHolder.image = v2.findViewById(R.id.activityEdit_listEnclosure_image)
                        rowHolder.back = v2.findViewById(R.id.activityEdit_listEnclosure_bg)
                        rowHolder.editText = v2.findViewById(R.id.activityEdit_listEnclosure_area)
                        rowHolder.check = v2.findViewById(R.id.activityEdit_listEnclosure_select)
                        rowHolder.partialButton = v2.findViewById(R.id.activityEdit_btnPartial)
                    }
                }
                v2.tag = rowHolder
            } else {
                v2 = convertView
            }
            val holder = v2.tag as ViewHolder

            when (type) {
                PickerMode.MACHINES -> {
                    val m = item as Machine
                    holder.title!!.text = m.name
                    if (m.image64 != null) {
                        holder.image!!.setImageBitmap(m.getImage())
                    }
                }
                PickerMode.WORKERS -> {
                    val worker = item as Worker
                    holder.title!!.text = worker.full_name
                    if (worker.image64 != null) {
                        try {
                            holder.image!!.setImageBitmap(worker.getImage_2())
                        } catch (e: Exception) {
                            holder.image!!.setImageResource(R.drawable.ic_no_avatar)
                        }
                    }
                }
                else -> bindZone(holder, item as Zone, filteredEnclosuresIterators[position])
            }

            return v2
        }

        /**
         * The row listeners write to mObjectsToShow[ref], the zone's index in the full list.
         */
        private fun bindZone(holder: ViewHolder, znc: Zone, ref: Int) {
            holder.ref = ref
            holder.title!!.text = znc.name
            // Unbind the old listeners before the recycled row shows another zone.
            holder.check!!.setOnCheckedChangeListener(null)
            holder.editText!!.onFocusChangeListener = null
            holder.editText!!.setText(znc.area)
            holder.editText!!.tag = znc.area
            holder.setEnabled(znc.enabled)
            if (!znc.enabled) {
                holder.check!!.isChecked = false
                holder.back!!.setBackgroundColor(resources.getColor(R.color.item_disabled_color))
                return
            }

            holder.check!!.isChecked = znc.selected
            holder.back!!.setBackgroundColor(if (znc.selected) resources.getColor(R.color.app_background) else Color.WHITE)

            holder.check!!.setOnCheckedChangeListener { _, isChecked ->
                val o = mObjectsToShow!![holder.ref] as Zone
                o.selected = isChecked
                holder.back!!.setBackgroundColor(if (isChecked) resources.getColor(R.color.app_background) else Color.WHITE)
            }

            // The entered area may not exceed the zone's own area, that of its stored enclosure or
            // field, since the zone's area kept in the tag may already be a smaller one entered for
            // it; empty, zero or unparsable input keeps the previous area.
            holder.editText!!.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val zone = mObjectsToShow!![holder.ref] as Zone
                    val own = if (zone.isEnclosure()) mStore!!.getEnclosure(zone.zoneable_id)?.area_worked else mStore!!.getField(zone.zoneable_id)?.area
                    val max = (own ?: v.tag as String?)?.toDoubleOrNull() ?: 0.0
                    val et = v as EditText
                    val typed = et.editableText.toString()
                    val value = typed.toDoubleOrNull() ?: 0.0
                    if (value <= 0) {
                        return@setOnFocusChangeListener
                    }
                    if (value > max) {
                        Util.showToast(activity, R.string.general_error_greater_data)
                        et.setText(zone.area)
                    } else {
                        (mObjectsToShow!![holder.ref] as Zone).area = typed
                    }
                }
            }

            holder.partialButton!!.setOnClickListener {
                createPartialTreatment(mObjectsToShow!![holder.ref] as Zone)
            }
        }
    }

    class ViewHolder {

        var view: View? = null
        var title: TextView? = null
        var image: ImageView? = null
        var editText: EditText? = null
        var partialButton: Button? = null
        var check: CheckBox? = null
        var back: View? = null
        var ref: Int = 0

        /**
         * Only rows for enclosures and fields have these views.
         */
        fun setEnabled(on: Boolean) {
            view!!.isEnabled = on
            check!!.isEnabled = on
            editText!!.isEnabled = on
            partialButton!!.isEnabled = on
        }
    }
}
