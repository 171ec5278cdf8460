package com.zaldafen.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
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
import android.view.WindowManager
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

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.model.PartialTreatment
import com.zaldafen.domain.model.Worker
import com.zaldafen.domain.model.Zone
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.contracts.ActivityListPickerContracts
import com.zaldafen.ui.presenter.ActivityListPickerPresenter
import com.zaldafen.ui.util.SwipeRefreshLayoutManager
import com.zaldafen.ui.view.SearchEditText
import com.zaldafen.ui.view.SharpButton

import java.util.Collections
import java.util.regex.Pattern

/**
 * The purpose of this class is to serve as a dialog
 * shown to the user allowing to select some enclosures,
 * fields, machines or workers.
 */
class ActivityEditListDialog : BaseDialogFragment(), ActivityListPickerContracts.View, SwipeRefreshLayout.OnRefreshListener {

    companion object {

        const val TAG = "APP/ListPicker"
    }

    enum class PickerMode { ENCLOSURES, FIELDS, WORKERS, MACHINES }

    var _v: View? = null

    private var mStore: ZaldafenStore? = null
    var mActivityy: MainActivity? = null
    var type: PickerMode? = null
    private var mFilterTxt: SearchEditText? = null
    private var mFilterTxtFrm: View? = null
    private var mLabelMessageEnclosures: TextView? = null
    var filteredEnclosures: List<Any> = ArrayList()
    var filteredEnclosuresIterators: MutableList<Int> = ArrayList()
    private var mAddEnclosureButton: SharpButton? = null
    private var canClose = false
    private var fromAddEnclosure = false
    private var mButtonAccept: Button? = null

    private var treatments: List<PartialTreatment>? = null

    private var mSwipeRefresh: SwipeRefreshLayout? = null

    /**
     * Main control logic. When the view is instanced, it needs an
     * instance of a `ActivityListPickerPresenter` that will let the
     * view access information from the back-end and also get updated
     * once some of those pieces of information have been provided.
     */
    private var presenter: ActivityListPickerContracts.Presenter? = null
    private var mComplete = false
    private var mLabelMessage: TextView? = null
    private var mListView: ListView? = null

    /**
     * The list of objects already selected before showing the dialog.
     */
    var mObjectsPreviouslySelected: MutableList<Any>? = null

    /**
     * The list of objects to be shown on the dialog.
     */
    @JvmField
    var mObjectsToShow: MutableList<Any>? = null

    /**
     * The listener to be called once the user accepts this dialog.
     */
    var mListener: NoticeListDialogListener? = null

    /**
     * The only supported event is to accept this dialog once the user touches
     * the Accept button.
     */
    interface NoticeListDialogListener {

        fun onSelectOkDialogClick()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity)

        // The presenter is created before the view so that fetches started from onResume have a
        // target.
        this.presenter = ActivityListPickerPresenter(requireContext(), this)

        mStore = ZaldafenStore.client(activity)

        if (treatments == null) {
            treatments = ArrayList()
        }

        var title: String? = null

        // The layout to be inflated mainly depends on the type of items being shown
        // to the user on this dialog.
        _v = when (type) {
            PickerMode.ENCLOSURES, PickerMode.FIELDS -> {
                requireActivity().layoutInflater.inflate(R.layout.dialog_activity_edit_fields, null)
            }
            else -> {
                requireActivity().layoutInflater.inflate(R.layout.dialog_activityedit_list, null)
            }
        }

        // Get the different inputs, so that we can manipulate it properly.
        mFilterTxt = _v?.findViewById(R.id.dlg_activityEdit_filter)
        mFilterTxtFrm = _v?.findViewById(R.id.dlg_activityEdit_filterFrm)

        mLabelMessage = _v?.findViewById(R.id.activityEditListDialogMessage)
        mLabelMessageEnclosures = _v?.findViewById(R.id.activityEditListDialog_no_enclosures_msg)
        mAddEnclosureButton = _v?.findViewById(R.id.activityEdit_list_addEnclosure)
        mButtonAccept = _v?.findViewById(R.id.dlg_activityEdit_okBtn)
        mListView = _v?.findViewById(android.R.id.list)

        mSwipeRefresh = _v?.findViewById(R.id.swipe_container)
        mSwipeRefresh!!.setOnRefreshListener(this)
        SwipeRefreshLayoutManager.setup(mSwipeRefresh)

        // Set listener for editText
        mFilterTxt!!.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d(TAG, "onTextChanged '$s'")
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                refreshList()
            }
        })

        // Hide the action buttons while the filter is being edited
        mFilterTxt!!.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // The buttons are toggled only when the add button exists in the inflated layout.
                if (mAddEnclosureButton != null) {
                    mAddEnclosureButton!!.visibility = View.GONE
                    mButtonAccept?.visibility = View.GONE
                    _v?.findViewById<View>(R.id.dlg_activityEdit_selectAllFrm)?.visibility = View.GONE
                }
            } else {
                dismissKeyboard(_v)

                if (mAddEnclosureButton != null) {
                    mAddEnclosureButton!!.visibility = View.VISIBLE
                    mButtonAccept!!.visibility = View.VISIBLE
                    _v?.findViewById<View>(R.id.dlg_activityEdit_selectAllFrm)?.visibility = View.VISIBLE
                }
            }
        }

        // Capture the search action to remove focus from edit text input
        mFilterTxt?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mFilterTxt?.clearFocus()
                val `in` = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                `in`.hideSoftInputFromWindow(mFilterTxt?.windowToken, 0)
                return@setOnEditorActionListener true
            }
            false
        }

        // Show the action buttons again when the keyboard is closed with the back key
        mFilterTxt?.setKeyImeChangeListener { keyCode, event ->
            if (KeyEvent.KEYCODE_BACK == event.keyCode) {
                mAddEnclosureButton?.visibility = View.VISIBLE
                mButtonAccept?.visibility = View.VISIBLE
                _v?.findViewById<View>(R.id.dlg_activityEdit_selectAllFrm)?.visibility = View.VISIBLE
            }
        }

        when (type) {
            PickerMode.ENCLOSURES -> {
                title = getString(R.string.activityEdit_enclosureTxt)
                mFilterTxtFrm?.visibility = View.VISIBLE
                _v?.findViewById<View>(R.id.dlg_activityEdit_selectAllFrm)?.visibility = View.VISIBLE
                val b = _v!!.findViewById<CheckBox>(R.id.activityEditListDialog_toggleAll)
                b.setOnClickListener { toggleListChecks(b.isChecked) }
                mAddEnclosureButton?.let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener {
                        fromAddEnclosure = true
                        mActivityy?.showEnclosureMap(null, null, 3)
                    }
                    it.setText(R.string.create_enclosure)
                }
            }
            PickerMode.FIELDS -> {
                title = getString(R.string.fields)
                mFilterTxt?.setHint(R.string.field_search)
                mFilterTxtFrm?.visibility = View.VISIBLE
                _v?.findViewById<View>(R.id.dlg_activityEdit_selectAllFrm)?.visibility = View.VISIBLE
                mAddEnclosureButton?.let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener {
                        fromAddEnclosure = true
                        mActivityy?.showFieldMap(null, 3)
                    }
                    it.setText(R.string.create_field)
                }

                val b = _v!!.findViewById<CheckBox>(R.id.activityEditListDialog_toggleAll)
                b.setOnClickListener { toggleListChecks(b.isChecked) }
            }
            PickerMode.MACHINES -> title = getString(R.string.activityEdit_tractorsTxt)
            PickerMode.WORKERS -> title = getString(R.string.activityEdit_peopleTxt)
            else -> {
            }
        }

        _v!!.findViewById<TextView>(R.id.dlg_activityEdit_title).text = title

        val lv = _v?.findViewById<ListView>(android.R.id.list)
        lv?.choiceMode = ListView.CHOICE_MODE_MULTIPLE

        // Set up a listener to know once the user touches the Accept button
        mButtonAccept?.setOnClickListener {
            mListener!!.onSelectOkDialogClick()
        }

        // check focus on last invisible UI element to close keyboard
        val dummyV = _v!!.findViewById<View>(R.id.dummy)
        // When focus moves on to the last hidden view and canClose is set, this acts as Accept.
        dummyV.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && canClose) {
                mListener!!.onSelectOkDialogClick()
            }
        }
        builder.setView(_v)

        // Create the dialog!
        val dlg = builder.create()
        // The keyboard stays hidden when the dialog opens, and only appears once the filter is
        // tapped.
        dlg.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        dlg.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        return Util.makeDialogFullScreen(dlg)
    }

    // check or uncheck all enclosures or fields in list
    private fun toggleListChecks(checked: Boolean) {
        if (mObjectsToShow != null) {
            if (mObjectsToShow!!.isNotEmpty()) {
                if (type == PickerMode.ENCLOSURES || type == PickerMode.FIELDS) {
                    for (itemObj in mObjectsToShow!!) {
                        val item = itemObj as Zone
                        item.selected = checked
                    }
                    refreshList()
                }
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // Keep a reference to the host activity when it is the main activity.
        if (activity is MainActivity) {
            mActivityy = activity
        }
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
        presenter!!.cancelTasks()
        // The presenter is cleared on stop and recreated in onStart, so update() does nothing
        // while the dialog is stopped.
        presenter = null
    }

    override fun onResume() {
        super.onResume()

        // Enclosures and fields given through setSelectedItems are shown as-is instead of being
        // fetched. Only enclosures are re-sorted.
        if (type == PickerMode.ENCLOSURES && mObjectsPreviouslySelected != null) {
            // reuse the previously selected enclosures
            // without fetching them again
            mObjectsToShow = mObjectsPreviouslySelected
            // The sort puts selected zones first and orders each group by name. Zones with a null
            // name compare equal, so they keep their relative order because the sort is stable.
            Collections.sort(mObjectsPreviouslySelected!!, Comparator { o, o1 ->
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
            })
            applyTextFilter()
            refreshList()
        } else if (type == PickerMode.FIELDS && mObjectsPreviouslySelected != null) {
            mObjectsToShow = mObjectsPreviouslySelected
            applyTextFilter()
            refreshList()
        } else {
            update()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mActivityy?.showingDialog = false
    }

    override fun onDetach() {
        super.onDetach()
        mActivityy = null
    }

    override fun onRefresh() {
        // Previously selected items are not reloaded.
        if (mObjectsPreviouslySelected != null && mObjectsPreviouslySelected!!.isNotEmpty()) {
            mSwipeRefresh!!.isRefreshing = false
            return
        }

        // Forward this call to the presenter, so
        // that the presenter refreshes the list,
        // forcing a refresh.
        when (type) {
            PickerMode.ENCLOSURES -> presenter!!.fetchEnclosures(true)
            PickerMode.FIELDS -> presenter!!.fetchFields(true)
            PickerMode.MACHINES -> presenter!!.fetchMachines(true)
            PickerMode.WORKERS -> presenter!!.fetchWorkers(true)
            else -> {
            }
        }
    }

    /**
     * The purpose of this method is to take some action on the dialog
     * so that we get refreshed with some information retrieved from the
     * back-end.
     */
    private fun update() {
        if (presenter == null) {
            return
        }

        // Trigger the presenter task
        // that should fetch the content
        // to be rendered on this dialog.
        when (type) {
            PickerMode.ENCLOSURES -> presenter!!.fetchEnclosures(false)
            PickerMode.FIELDS -> presenter!!.fetchFields(false)
            PickerMode.MACHINES -> presenter!!.fetchMachines(false)
            PickerMode.WORKERS -> presenter!!.fetchWorkers(false)
            else -> {
            }
        }
    }

    private fun checkEnclosures(enclosures: List<Any>?) {
        // select the enclosures already marked as partialTreatments
        enclosures?.let {
            for (obj in it) {
                val item = obj as Zone
                treatments?.let { treatments ->
                    for (treat in treatments) {
                        // Zones are matched to partial treatments with equals. A match is marked
                        // selected and treated, and takes the treatment's path.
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
        // A null list is accepted. It skips treatment marking until a later call provides one.
        this.treatments = treatments
        // Reloads the list so that the new treatments are marked on the zones.
        update()
    }

    override fun startLoading() {
        mSwipeRefresh!!.isRefreshing = true
    }

    override fun stopLoading() {
        mSwipeRefresh!!.isRefreshing = false
    }

    fun refreshList() {
        (mListView!!.adapter as? ObjectListAdapter)?.notifyDataSetChanged()
    }

    private fun applyTextFilter() {
        // Both lists are rebuilt in step, so filteredEnclosuresIterators[k] is the index in
        // mObjectsToShow of filteredEnclosures[k]. The adapter's row listeners rely on this
        // pairing.
        filteredEnclosures = ArrayList()
        filteredEnclosuresIterators = ArrayList()
        mObjectsToShow?.let { objs ->
            var i = 0
            while (i < objs.size) {
                val item = objs[i] as Zone
                // The filter text is quoted, so characters like "." or "(" match literally and
                // never throw a pattern syntax error. An empty filter matches every name, so the
                // whole list is shown.
                val pattern = Pattern.compile(Pattern.quote(mFilterTxt!!.text.toString()), Pattern.CASE_INSENSITIVE)
                var matches = true
                // The name is tested first and the reference only when the name is null. A zone
                // with neither is dropped from the filtered list.
                item.name?.let {
                    matches = pattern.matcher(item.name).find()
                } ?: item.reference?.let {
                    matches = pattern.matcher(item.reference).find()
                } ?: run {
                    matches = false
                }
                if (matches) {
                    filteredEnclosuresIterators.add(i)
                    (filteredEnclosures as ArrayList<Any>).add(item)
                }
                i++
            }
        }

        checkEnclosures(filteredEnclosures)

        filteredEnclosures?.let {
            mListView!!.adapter = ObjectListAdapter(mActivityy, 0, it, requireActivity().layoutInflater)
        }
    }

    /**
     * Once the enclosures provided to this picker are known, this method will
     * get called so that we can display the different items being provided.
     * @param enclosures The list of enclosures to be used.
     */
    override fun displayEnclosures(enclosures: List<Enclosure>) {
        // Results that arrive after the dialog has detached are dropped.
        if (mActivityy == null) {
            return
        }

        mObjectsToShow = ArrayList()
        enclosures?.let {
            for (item in it) {
                val onlyItem = Util.getZoneFrom(item)
                mObjectsToShow?.add(onlyItem)

                // select the enclosures already marked as partialTreatments
                treatments?.let { targets ->
                    for (target in targets) {
                        if (target.zone == onlyItem) {
                            onlyItem.selected = true
                            onlyItem.treatment = true
                            onlyItem.setPath(target.path)
                        }
                    }
                }
            }
        }
        // sort
        Collections.sort(mObjectsToShow, Comparator { o, o1 ->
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
        })

        // The empty message appears only for a non-null, empty result. A null result hides it.
        if (enclosures != null && enclosures.isEmpty() && _v != null) {
            mLabelMessageEnclosures!!.visibility = View.VISIBLE
            mLabelMessageEnclosures!!.setText(R.string.no_enclosures)
        } else {
            mLabelMessageEnclosures!!.visibility = View.GONE
        }

        applyTextFilter()
        markSelectedItems()
    }

    /**
     * Once the a list of an enclosures is known, this method will be called
     * in order to show us such an information to the user.
     * @param enclosures The list of enclosures to be used.
     */
    override fun appendEnclosures(enclosures: List<Enclosure>) {
        if (mActivityy == null) {
            return
        }

        enclosures?.let {
            for (item in it) {
                // Appended zones are added without a treatment check or a re-sort, unlike
                // displayEnclosures.
                mObjectsToShow!!.add(item.getZone())
            }
        }
        applyTextFilter()
        markSelectedItems()
    }

    /**
     * Once the list of fields is known, this method will be called in order
     * to display all of them to the user.
     * @param fields The list of field to be used.
     */
    override fun displayFields(fields: List<Field>) {
        if (mActivityy == null) {
            return
        }

        mObjectsToShow = ArrayList()
        var i = 0
        fields?.let {
            while (i < it.size) {
                val item = it[i]
                mObjectsToShow?.add(item.zone)
                i++
            }
        }

        if (fields != null && fields.isEmpty() && _v != null) {
            mLabelMessageEnclosures!!.visibility = View.VISIBLE
            mLabelMessageEnclosures!!.setText(R.string.no_fields)
        } else {
            mLabelMessageEnclosures!!.visibility = View.GONE
        }

        applyTextFilter()
        markSelectedItems()
    }

    /**
     * Once the list of workers is known, this method will be called in order
     * to display all of them to the user.
     * @param workers The list of workers to be used.
     */
    override fun displayWorkers(workers: List<Worker>) {
        if (mActivityy == null) {
            return
        }

        mObjectsToShow = ArrayList()
        workers?.let {
            (mObjectsToShow as ArrayList<Any>).addAll(it)
        }

        mListView!!.adapter = ObjectListAdapter(mActivityy, 0, mObjectsToShow, requireActivity().layoutInflater)

        markSelectedItems()

        // The message appears when exactly one worker is returned, not when there are none.
        if (workers != null && workers.size == 1 && _v != null) {
            mLabelMessage!!.visibility = View.VISIBLE
            mLabelMessage!!.setText(R.string.no_workers)
        }
    }

    /**
     * Once the list of machines is known, this method will be called in order to
     * display all of them to the user.
     * @param machines The list of discovered machines.
     */
    override fun displayMachines(machines: List<Machine>) {
        if (mActivityy == null) {
            return
        }

        mObjectsToShow = ArrayList()
        machines?.let {
            (mObjectsToShow as ArrayList<Any>).addAll(it)
        }

        mListView!!.adapter = ObjectListAdapter(mActivityy, 0, mObjectsToShow, requireActivity().layoutInflater)

        markSelectedItems()

        // The message appears when exactly one machine is returned, not when there are none.
        if (machines != null && machines.size == 1 && _v != null) {
            mLabelMessage!!.visibility = View.VISIBLE
            mLabelMessage!!.setText(R.string.no_machines)
        }
    }

    fun showError(resError: Int) {
        mActivityy?.showError(resError)
    }

    /**
     * Show partial treatment form
     * @param enclosure Enclosure/AreaField clicked
     * @param zone Zone clicked
     */
    protected fun createPartialTreatment(enclosure: Enclosure?, zone: Zone?) {
        if (enclosure != null && zone != null) {
            mActivityy?.createPartialTreatment(treatments, enclosure, zone)
        }
    }

    protected fun createPartialTreatment(field: Field?, zone: Zone?) {
        if (field != null && zone != null) {
            mActivityy?.createPartialTreatment(treatments, field, zone)
        }
    }

    fun setSelectedItems(previouslySelectedObjects: List<*>?) {
        mObjectsPreviouslySelected = previouslySelectedObjects as MutableList<Any>?

        if (mComplete && (type == PickerMode.ENCLOSURES || type == PickerMode.FIELDS)) {
            mObjectsToShow = mObjectsPreviouslySelected
        }
    }

    protected fun markSelectedItems() {

        // Return if no preselected object has been provided.
        // In that case, nothing should be done by this method.
        if (mObjectsPreviouslySelected == null) {
            return
        }

        if (type == PickerMode.ENCLOSURES || type == PickerMode.FIELDS) {
            var i = 0
            // For each preselected zone, the first shown zone with the same zoneable_id takes its
            // id, area and selected state. Preselected zones with no shown match are ignored.
            while (i < mObjectsPreviouslySelected!!.size) {
                val z = mObjectsPreviouslySelected!![i] as Zone
                var j = 0
                while (j < mObjectsToShow!!.size) {
                    val obj = mObjectsToShow!![j]
                    val oExists = obj as Zone
                    try {
                        if (z.zoneable_id == oExists.zoneable_id) {
                            oExists.id = z.id
                            oExists.area = z.area
                            oExists.selected = z.selected
                            break
                        }
                    } catch (e: Exception) {
                    }
                    j++
                }
                // This runs once per preselected zone, so zones that are partial treatments stay
                // selected even when a preselection has marked them unselected.
                checkEnclosures(mObjectsToShow)
                i++
            }
        } else {
            // Machines and workers use the ListView's own check state, not a Zone flag. The
            // adapter must already be set before this runs.
            val lv = _v!!.findViewById<ListView>(android.R.id.list)
            for (z in mObjectsPreviouslySelected!!) {
                for (i in 0 until lv.count) {
                    // Each preselected object is compared by id against every row. Anything that
                    // is not a Machine is cast as a Worker.
                    if (z is Machine) {
                        val obj = lv.getItemAtPosition(i)
                        val machine = z as Machine
                        val oExists = obj as Machine
                        if (oExists.id == machine.id) {
                            lv.setItemChecked(i, true)
                            // break the loop, the item has been found, no need to continue checking
                            break
                        }
                    } else {
                        val obj = lv.getItemAtPosition(i)
                        val worker = z as Worker
                        val oExists = obj as Worker
                        if (oExists.id == worker.id) {
                            lv.setItemChecked(i, true)
                            // break the loop, the item has been found, no need to continue checking
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Allows fetching the selected items from this dialog. The type of the
     * objects may vary. When the picker mode was set to list fields or
     * enclosures, all shown zones are returned with their selection state.
     * Returning an empty list is not an error and may be applicable.
     * @return The list of selected items.
     */
    val selectedItems: List<Any>
        get() {
            var sel: MutableList<Any> = ArrayList()
            if (this.mObjectsToShow != null) {
                // For enclosures and fields, every shown zone is returned with its selected flag.
                // For machines and workers, only the checked rows are returned.
                if (type == PickerMode.ENCLOSURES || type == PickerMode.FIELDS) {
                    sel = mObjectsToShow as MutableList<Any>
                } else {
                    val checked = _v!!.findViewById<ListView>(android.R.id.list).checkedItemPositions
                    for (i in 0 until checked.size()) {

                        // Something has been selected effectively...
                        if (checked.valueAt(i)) {
                            // checkedItemPositions is a sparse array. Entries can stay present
                            // with value false after unchecking, so the value is tested and not
                            // only the key.
                            sel.add(mObjectsToShow!![checked.keyAt(i)])
                        }
                    }
                }
            }
            return sel
        }

    /**
     * Sets whether loading of the content of this dialog is complete.
     * @param complete true if loading has been done. False otherwise.
     */
    fun setComplete(complete: Boolean) {
        mComplete = complete
    }

    /**
     * This method allows providing the instance of the listener to be used
     * by this dialog. The listener gets called once the user
     * has accepted the changes made on the dialog.
     * @param lis The instance to be used by this dialog.
     */
    fun setListener(lis: NoticeListDialogListener?) {
        mListener = lis
    }

    private inner class ObjectListAdapter(context: Context?, textViewResourceId: Int,
                                          objects: List<Any>?, inflater: LayoutInflater?) : ArrayAdapter<Any>(context!!, textViewResourceId, objects!!) {

        /**
         * Instance of inflater to be used by this instance of the adapter.
         */
        private val mInflater: LayoutInflater?

        /**
         * The objects shown by this adapter.
         */
        private val mEntries: List<Any>?

        init {
            mInflater = inflater
            mEntries = objects
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // Get the element we should
            // be rendering to the user.
            val item = mEntries!![position]

            val v2: View
            // A recycled view without a tag (for example the empty filter row) is treated like a
            // missing view, and a new row is inflated.
            if (convertView == null || convertView.tag == null) {
                val rowHolder = ViewHolder()
                when (type) {
                    PickerMode.ENCLOSURES, PickerMode.FIELDS -> {
                        v2 = mInflater!!.inflate(R.layout.row_activity_editlist_enclosure, parent, false)
                        rowHolder.view = v2

                        rowHolder.title = v2.findViewById(R.id.activityEdit_listEnclosure_name)
                        rowHolder.image = v2.findViewById(R.id.activityEdit_listEnclosure_image)
                        rowHolder.back = v2.findViewById(R.id.activityEdit_listEnclosure_bg)
                        rowHolder.editText = v2.findViewById(R.id.activityEdit_listEnclosure_area)
                        rowHolder.check = v2.findViewById(R.id.activityEdit_listEnclosure_select)

                        rowHolder.partialButton = v2.findViewById(R.id.activityEdit_btnPartial)
                    }
                    PickerMode.MACHINES -> {
                        v2 = mInflater!!.inflate(R.layout.row_activity_editlist_machine, parent, false)
                        rowHolder.title = v2.findViewById(R.id.activityEdit_listMachine_name)
                        rowHolder.image = v2.findViewById(R.id.activityEdit_listMachine_image)
                    }
                    PickerMode.WORKERS -> {
                        v2 = mInflater!!.inflate(R.layout.row_activity_editlist_people, parent, false)
                        rowHolder.title = v2.findViewById(R.id.activityEdit_listWorker_name)
                        rowHolder.image = v2.findViewById(R.id.activityEdit_listWorker_image)
                    }
                    else -> {
                        // With no type set there is no layout to inflate. Any recycled view is
                        // reused.
                        v2 = convertView!!
                    }
                }
                v2.tag = rowHolder
            } else { // The row is present...
                v2 = convertView
            }
            val holder = v2.tag as ViewHolder

            when (type) {
                PickerMode.MACHINES -> {

                    // And now provide some additional
                    // data so that the user felt happy.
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
                else -> {

                    val znc = item as Zone

                    // Check whether this item matches the filter text
                    val pattern = Pattern.compile(Pattern.quote(mFilterTxt!!.text.toString()), Pattern.CASE_INSENSITIVE)
                    var matches = true
                    znc.name?.let {
                        matches = pattern.matcher(znc.name).find()
                    } ?: znc.reference?.let {
                        matches = pattern.matcher(znc.reference).find()
                    } ?: run {
                        matches = false
                    }
                    // A row not matching the current filter renders as an empty row. The list is
                    // only rebuilt by applyTextFilter, so text typed since then is applied here
                    // per row.
                    if (!matches) {
                        // The empty row has no ViewHolder tag, so getView never reuses it as a
                        // convertView and inflates a fresh row instead.
                        val empty: View = mInflater!!.inflate(R.layout.row_empty, parent, false)
                        return empty
                    }

                    holder.title!!.text = znc.name
                    holder.editText!!.setText(znc.area)
                    holder.editText!!.tag = znc.area
                    // Maps the row back to its index in mObjectsToShow. Position indexes the
                    // filtered list, while the listeners below write to the full list. With filter
                    // matches at full indices 2 and 5, row 1 edits mObjectsToShow[5].
                    holder.ref = filteredEnclosuresIterators[position]
                    holder.setEnabled(znc.enabled)
                    if (znc.enabled) {

                        holder.check!!.isChecked = znc.selected
                        holder.back!!.setBackgroundColor(if (znc.selected) resources.getColor(R.color.app_background) else Color.WHITE)

                        // The listener writes to mObjectsToShow through holder.ref, not to the
                        // filtered list. The selection survives a new filter because both lists
                        // hold the same Zone objects.
                        holder.check!!.setOnCheckedChangeListener { buttonView, isChecked ->
                            val o = mObjectsToShow!![holder.ref] as Zone
                            o.selected = isChecked
                            val bg = buttonView.parent as View
                            bg.setBackgroundColor(if (isChecked) resources.getColor(R.color.app_background) else Color.WHITE)
                        }

                        // Validate the entered area against the zone area once editing ends
                        holder.editText!!.setOnFocusChangeListener { v, hasFocus ->
                            if (!hasFocus) {

                                var max: Double
                                // The tag holds the zone's original area string, set when the row
                                // was bound. It is the upper bound for the entered value, and an
                                // unparsable bound counts as 0.
                                val maxsStr = v.tag as String
                                try {
                                    max = maxsStr.toDouble()
                                } catch (e: Exception) {
                                    max = 0.0
                                }

                                val et = v as EditText
                                val typed = et.editableText.toString()
                                var value: Double
                                try {
                                    value = typed.toDouble()
                                } catch (e: Exception) {
                                    value = 0.0
                                }

                                // Empty, unparsable, zero or negative input is ignored. The zone
                                // keeps its previous area and the text is left as typed.
                                if (value <= 0) {
                                    return@setOnFocusChangeListener
                                }

                                // With a bound of 12.5, entering 13 restores "12.5" and shows an
                                // error, while entering 7 stores "7" as the zone's area.
                                if (value > max) {
                                    Util.showToast(activity, R.string.general_error_greater_data)
                                    et.setText(v.tag as String)
                                } else {
                                    val o = mObjectsToShow!![holder.ref] as Zone
                                    o.area = typed
                                }


                            }
                        }

                        holder.partialButton!!.setOnClickListener {
                            val selectedObject = mObjectsToShow!![holder.ref]
                            val selectedZone = selectedObject as Zone
                            if (selectedZone.isEnclosure()) {
                                val enclosure = mStore!!.getEnclosure(selectedZone.zoneable_id)
                                enclosure?.let {
                                    createPartialTreatment(enclosure, selectedZone)
                                }
                                        ?: run { Log.w(TAG, "Invalid Enclosure: " + selectedZone.zoneable_id) }
                            } else if (selectedZone.isField()) {
                                val field = mStore!!.getField(selectedZone.zoneable_id)
                                field?.let {
                                    createPartialTreatment(field, selectedZone)
                                }
                                        ?: run { Log.w(TAG, "Invalid Field: " + selectedZone.zoneable_id) }
                            }
                        }

                    } else {

                        holder.check!!.isChecked = false
                        holder.back!!.setBackgroundColor(resources.getColor(R.color.item_disabled_color))
                    }
                }
            }

            return v2
        }
    }

    class ViewHolder {

        var view: View? = null
        var title: TextView? = null
        var detail: TextView? = null
        var image: ImageView? = null
        var editText: EditText? = null
        var partialButton: Button? = null
        var check: CheckBox? = null
        var back: View? = null
        var ref: Int = 0

        /**
         * Only rows for enclosures and fields set all four views. Calling this on a machine or
         * worker row would fail on the null views.
         */
        fun setEnabled(on: Boolean) {
            view!!.isEnabled = on
            check!!.isEnabled = on
            editText!!.isEnabled = on
            partialButton!!.isEnabled = on
        }
    }
}
