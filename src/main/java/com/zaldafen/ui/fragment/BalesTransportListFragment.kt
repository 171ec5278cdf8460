/*
 * Shows a list of enclosures or a list of fields, one at a time, under two toggle buttons, with a
 * text filter, pull-to-refresh, page-by-page loading of enclosures and a slide-in panel for
 * filtering by explotation and crop. The fragment is the view for an EnclosureListPresenter: it
 * asks the presenter for data, and the presenter calls back into displayEnclosures,
 * appendEnclosures, displayFields, displayActivitiesFiltered and the loading hooks.
 * enclosureInputType is the shared state that decides which list, create action, map action and
 * spinner apply. The lifecycle order matters: onAttach sets mActivity, onViewCreated binds and
 * wires views, and onStart makes sure a presenter exists before onResume uses it. Selections made
 * in the filter panel are stored in static lists on MainActivity, so they outlive this fragment.
 */
package com.zaldafen.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.AdapterView.OnItemClickListener
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zaldafen.ZaldafenApplication
import com.zaldafen.R
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.response.CropColorsModel
import com.zaldafen.interfaces.ActivityHolder
import com.zaldafen.interfaces.EnclosureHolder
import com.zaldafen.interfaces.FieldHolder
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.api.CropsResponse
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.adapter.EnclosureListAdapter
import com.zaldafen.ui.adapter.FieldListAdapter
import com.zaldafen.ui.fields.EnclosureListContracts
import com.zaldafen.ui.fields.EnclosureListPresenter
import com.zaldafen.ui.util.SwipeRefreshLayoutManager
import com.zaldafen.ui.view.EnclosureFilterView
import com.google.gson.Gson

import java.util.Collections
import java.util.Comparator
import java.util.Locale
import java.util.regex.Pattern

class BalesTransportListFragment :
    BaseFragment(), EnclosureListContracts.View, EnclosureFilterView.FilterViewListener {
    /**
     * It is written only by onEnclosuresChecked and onFieldsChecked, and read by the create
     * button, the map menu item, the text watcher and startLoading. It is an instance field, so a
     * view rebuilt from the back stack reopens on the same tab.
     */
    private var enclosureInputType = 0 //0: Enclosure, 1: Field
    /**
     * Unfiltered enclosures last delivered by the presenter. The text filter re-runs over this
     * list, and appendEnclosures adds each new page to it.
     */
    private var mEnclosureList: MutableList<Enclosure>? = null
    /**
     * Unfiltered fields last delivered by the presenter, re-filtered whenever the filter text
     * changes.
     */
    private var mFieldList: MutableList<Field>? = null
    private var contentView: View? = null
    private var mSwipeEnclosures: SwipeRefreshLayout? = null
    private var mSwipeFields: SwipeRefreshLayout? = null
    private var mToggleEnclosuresButton: ToggleButton? = null
    private var mToggleFieldsButton: ToggleButton? = null
    private var mMessageLabel: TextView? = null
    private var mFilterTxt: EditText? = null
    private var mCreateButton: Button? = null
    protected var hostActivity: Activity? = null
    var mStore: ZaldafenStore? = null
    /**
     * Set to true the first time refreshFieldList ends with an empty result. This class never
     * resets it.
     */
    private var fieldUpdate = false
    private var mMenu: Menu? = null
    private var mFilterView: EnclosureFilterView? = null
    private var mListEnclosures: ListView? = null
    private var mListFields: ListView? = null
    private var presenter: EnclosureListContracts.Presenter? = null
    /**
     * Gate for next-page requests on the enclosure list. A touch scroll sets it, and it is cleared
     * each time a page is requested, so onScroll does not keep firing requests while the list
     * stays near its end.
     */
    private var userScrolled = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called, and the map
        // and filter actions would be missing. mActivity is already set here because onAttach runs
        // before onCreate.
        setHasOptionsMenu(true)
        val application = mActivity!!.application as ZaldafenApplication
    }

    override fun onDestroy() {
        // Clears the filter panel and releases the presenter. Nulling the presenter lets onStart
        // build a fresh one if this instance is started again.
        if (presenter != null) {
            mFilterView!!.clear()
            presenter!!.onDestroy()
            presenter = null
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Creates the presenter only when none exists, because the toggle listeners in
        // onViewCreated may already have made one. onResume relies on it being non-null.
        if (presenter == null) {
            presenter = EnclosureListPresenter(this, requireContext())
        }
        presenter!!.onStart()
    }

    override fun onStop() {
        // Stops the presenter and cancels its pending work while the fragment is not visible. The
        // display callbacks also return early when the fragment is not added.
        if (presenter != null) {
            presenter!!.onStop()
            presenter!!.cancelTasks()
        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        (mActivity as ActivityHolder?)!!.setActivityFragment(false)
        trackScreen("EnclosureListFragment")
        // On every resume the filter panel is refreshed and the explotations are fetched again, so
        // selections changed elsewhere in MainActivity show up.
        mFilterView!!.refresh()
        presenter!!.fetchExplotations(true)
        presenter!!.onResume()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if (activity is Activity) {
            // Later code casts mActivity to ActivityHolder, EnclosureHolder and FieldHolder, so
            // the host must be a MainActivity that implements all three.
            mActivity = activity as MainActivity
        }
    }

    override fun onDetach() {
        // Drops the reference so no detached activity is kept. Callbacks that arrive afterwards
        // are stopped by the isAdded checks.
        mActivity = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The root is kept because onViewCreated and setupComponents look up every child view
        // through contentView.
        contentView = inflater.inflate(R.layout.fragment_enclosure_list, container, false)
        return contentView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mStore = ZaldafenStore.client(context)
        mFilterView = contentView!!.findViewById(R.id.filter_vieww)
        // Sets up the shared filter view for this screen: the title reads filter-by-crop, the
        // activity section is shown and the crops section is hidden.
        val llw = mFilterView?.findViewById<LinearLayout>(R.id.activityLay)
        val title = mFilterView?.findViewById<TextView>(R.id.filterTitle)
        val crops = mFilterView?.findViewById<LinearLayout>(R.id.cropsLay)
        title?.text = resources.getString(R.string.filter_by_crop)
        llw?.visibility = View.VISIBLE
        crops?.visibility = View.GONE
        // The fragment receives onClickFilterView, onClickColor and onCropClickColor from the
        // panel.
        mFilterView?.setListener(this)

        // Must run before the wiring below, because every listener set-up dereferences these
        // fields with !!.
        setupComponents(contentView)
        SwipeRefreshLayoutManager.setup(mSwipeEnclosures)
        // Pull-to-refresh passes true, while a tab switch passes false to the same fetch methods.
        mSwipeEnclosures!!.setOnRefreshListener { presenter!!.fetchEnclosures(true) }
        SwipeRefreshLayoutManager.setup(mSwipeFields)
        mSwipeFields!!.setOnRefreshListener { presenter!!.fetchFields(true) }
        // onViewCreated runs before onStart, and the initial setup below sets isChecked, which
        // fires this listener. Creating the presenter here stops onEnclosuresChecked from
        // dereferencing null, and onStart then keeps this instance. Only the checked-on event
        // acts; the other button being unchecked is ignored.
        mToggleEnclosuresButton!!.setOnCheckedChangeListener { compoundButton, b ->
            if (presenter == null) {
                presenter = EnclosureListPresenter(this@BalesTransportListFragment, requireContext())
            }
            if (b) {
                onEnclosuresChecked()
            }
        }
        mToggleFieldsButton!!.setOnCheckedChangeListener { compoundButton, b ->
            if (presenter == null) {
                presenter = EnclosureListPresenter(this@BalesTransportListFragment, requireContext())
            }
            if (b) {
                onFieldsChecked()
            }
        }
        // View.findViewById returns the view itself when its own id matches, so this sets the
        // listener on mCreateButton. The create action passes 3 to the map call, while the menu
        // map item passes 2.
        mCreateButton!!.findViewById<View>(R.id.enclosureList_addBtn)
            .setOnClickListener {
                if (enclosureInputType == 0) {
                    (mActivity as EnclosureHolder?)!!.showEnclosureMap(null,null,3)
                } else {
                    (mActivity as FieldHolder?)!!.showFieldMap(null,3)
                }
            }
        mFilterTxt!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Each edit re-filters the cached list of the current tab. For enclosures, append
                // is false, so the adapter is replaced rather than added to.
                if (enclosureInputType == 0) {
                    if (mEnclosureList != null) {
                        refreshEnclosureList(mEnclosureList!!, false)
                    }
                } else {
                    if (mFieldList != null) {
                        refreshFieldList(mFieldList!!)
                    }
                }
            }
        })

        // On search press, hide keyboard
        mFilterTxt!!.setOnEditorActionListener { v, actionId, event ->
            var handled = false
            // Only the search action is consumed. Other actions return false, so the default
            // editor handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mFilterTxt!!.clearFocus()
                val inputManager = requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(mFilterTxt!!.windowToken, 0)
                handled = true
            }
            handled
        }

        // initial setup
        if (enclosureInputType == 0) {
            mToggleEnclosuresButton!!.isChecked = true
            mToggleEnclosuresButton!!.isClickable = false
            mToggleFieldsButton!!.isChecked = false
            mToggleFieldsButton!!.isClickable = true
            mCreateButton!!.setText(R.string.create_enclosure)
        } else {
            mToggleEnclosuresButton!!.isChecked = false
            mToggleEnclosuresButton!!.isClickable = true
            mToggleFieldsButton!!.isChecked = true
            mToggleFieldsButton!!.isClickable = false
            mCreateButton!!.setText(R.string.create_field)
        }
        mListEnclosures!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int,
            ) {
                // Asks for the next page when fewer than 5 rows remain below the visible ones. For
                // example, total 40, first 30 and visible 6 leave 40 − 36 = 4, so a page is
                // requested. The visibleItemCount check skips calls made before any rows are laid
                // out.
                if (userScrolled && totalItemCount - (firstVisibleItem + visibleItemCount) < 5 && visibleItemCount > 0
                ) {
                    userScrolled = false
                    presenter!!.fetchNextPageEnclosures() // Trigger get more data
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                when (scrollState) {
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        Log.d(BalesTransportListFragment.TAG, "Scroll: changed state $scrollState/$userScrolled")
                        // When the list comes to rest after a touch scroll that onScroll has not
                        // already used, a page is requested here. Otherwise the flag is armed for
                        // the next scroll.
                        if (userScrolled) {
                            userScrolled = false
                            presenter!!.fetchNextPageEnclosures()
                        } else {
                            userScrolled = true
                        }
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> userScrolled = true
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING -> {
                    }
                }
            }
        })
        mListEnclosures!!.onItemClickListener = OnItemClickListener { parent, view, position, id ->
            try {
                val store = ZaldafenStore.client(context)
                val enclosureSummary =
                    parent.getItemAtPosition(position) as Enclosure
                val enc = store.getEnclosure(enclosureSummary.id)
                if (enc != null) {
                    (mActivity as EnclosureHolder?)!!.showEnclosureDetail(enc)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.w(BalesTransportListFragment.TAG, "Error on item selection: " + ex.message)
            }
        }
        // Fields need no store lookup; the row object itself is passed to the detail screen.
        mListFields!!.onItemClickListener = OnItemClickListener { parent, view, position, id ->
            val field = parent.getItemAtPosition(position) as Field
            (mActivity as FieldHolder?)!!.showFieldDetail(field)
        }
    }

    // PRIVATE METHODS /////////////////////////////////////////////////////////
    private fun setupComponents(rootView: View?) {
        // Called with contentView, so contentView and rootView refer to the same root here.
        mSwipeEnclosures = contentView!!.findViewById(R.id.swipe_container_enclosures)
        mSwipeFields = contentView!!.findViewById(R.id.swipe_container_fields)
        mFilterTxt = rootView!!.findViewById(R.id.enclosureList_filter)
        mMessageLabel = rootView.findViewById(R.id.no_enclosures_msg)
        mToggleEnclosuresButton = rootView.findViewById(R.id.btn_toggle_enclosures)
        mToggleFieldsButton = rootView.findViewById(R.id.btn_toggle_fields)
        mCreateButton = rootView.findViewById(R.id.enclosureList_addBtn)
        mListEnclosures = rootView.findViewById(R.id.enclosure_list)
        mListFields = rootView.findViewById(R.id.field_list)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fields, menu)
        // Kept so that tab switches can show or hide menu item 0 after the menu exists.
        mMenu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.fields_map) {
            // The map call passes 2, and the holder type depends on the current tab.
            if (mActivity != null) {
                if (enclosureInputType == 0) {
                    (mActivity as EnclosureHolder?)!!.showEnclosureMap(null,null,2)
                } else {
                    (mActivity as FieldHolder?)!!.showFieldMap(null,2)
                }
            }
        }
        if(item.itemId==R.id.action_activities_filter){
            showHideFilter()
        }

        return super.onOptionsItemSelected(item)
    }
    private fun showHideFilter() {
        // A visible panel slides down and becomes GONE. A hidden panel slides up and becomes
        // VISIBLE.
        if (mFilterView!!.visibility == View.VISIBLE) {
            val slideDown = AnimationUtils.loadAnimation(
                context,
                R.anim.slide_down
            )
            mFilterView!!.setAnimation(slideDown)
            mFilterView!!.visibility = View.GONE
        } else {
            val slideDown = AnimationUtils.loadAnimation(
                context,
                R.anim.slide_up
            )
            mFilterView!!.setAnimation(slideDown)
            mFilterView!!.visibility = View.VISIBLE
        }
    }
    override fun displayEnclosures(list: List<Enclosure>) {
        // Presenter results that arrive after the fragment is removed are dropped, because
        // mActivity may be null by then.
        if (!isAdded) {
            return
        }
        Log.e("enccc", Gson().toJson(list))
        // appendEnclosures later calls addAll on this list, so the presenter must pass a list that
        // supports adding.
        mEnclosureList = list as MutableList<Enclosure>?
        list?.let{ refreshEnclosureList(it as List<Enclosure>, false) }
    }

    override fun appendEnclosures(list: List<Enclosure>) {
        if (!isAdded) {
            return
        }
        // Requires displayEnclosures to have run first, because both the cache and the current
        // adapter are used with !!. Only the new page is filtered and sorted, and it is added
        // after the existing rows.
        if (list != null) {
            mEnclosureList!!.addAll(list as List<Enclosure>)
        }
        list?.let{ refreshEnclosureList(it as List<Enclosure>, true) }
    }

    override fun displayFields(list: List<Field>) {
        if (!isAdded) {
            return
        }
        // Replaces the cache and rebuilds the field adapter through the current text filter.
        mFieldList = list as MutableList<Field>
        refreshFieldList(list as List<Field>)
    }

    override fun appendFields(list: List<Field>) {
        if (!isAdded) {
            return
        }
    }

    override fun populateExplotationsFilterView(explotationsList: List<Explotation>) {
        // The current selection is copied into mActivityExplotationCheckedTemp before the panel is
        // filled, and the panel is given MainActivity.mEnclosuresChecked as its checked set.
        MainActivity.mActivityExplotationCheckedTemp.clear()
        MainActivity.mActivityExplotationCheckedTemp.addAll(MainActivity.mEnclosuresChecked)
        mFilterView!!.setExplotations(
            activity,
            explotationsList,
            MainActivity.mEnclosuresChecked
        )
    }

    override fun populateCropsFilterView(cropsList: List<CropsResponse.Product__1>) {
        // Fills the crop section of the filter panel with the presenter's products.
        mFilterView!!.setActivities(activity, cropsList)
    }

    override fun displayActivitiesFiltered(
        enclosures: List<Enclosure>?,
        mCropsChecked: MutableList<String>?,
        tempProductList: List<CropsResponse.Product__1>?,
    ) {
        if (!isAdded || enclosures == null) {
            return
        }
        // Each checked crop entry has the form "seedId-variety". For each product whose seedId and
        // variety both match, ignoring case, every enclosure whose id equals the product's
        // enclosure_id is added. For example, the entry "12-A" and a product with seedId 12,
        // variety "a" and enclosure_id "e5" add enclosure e5. Entries without "-" are skipped,
        // only the first two parts of the split are compared, and an enclosure matched by several
        // products is added several times.
        val tempEnclosureList: ArrayList<Enclosure> = ArrayList()
        // A non-null empty selection skips matching, so the list is shown empty.
        if (mCropsChecked != null && mCropsChecked.size == 0) {
        } else {
            run {
                var i = 0
                while (i < tempProductList!!.size) {
                    var j = 0
                    while (j < mCropsChecked!!.size) {
                        if (mCropsChecked[j].contains("-")) {
                            val items: List<String> = mCropsChecked[j].split("-")
                            if (items.size > 1
                                && tempProductList[i].seedId.toString().equals(items[0], ignoreCase = true)
                                && tempProductList[i].variety.toString().equals(items[1], ignoreCase = true)
                            ) {
                                var k = 0
                                while (k < enclosures.size) {
                                    if (tempProductList[i].enclosure_id.equals(enclosures[k].id, ignoreCase = true)
                                    ) {
                                        tempEnclosureList.add(enclosures[k])
                                    }
                                    k++
                                }
                            }
                        }
                        j++
                    }
                    i++
                }
            }
        }

        // Populate list
        val adapter =
            EnclosureListAdapter(
                mActivity,
                0,
                tempEnclosureList,
                mActivity!!.layoutInflater
            )
        // Only the adapter is replaced. mEnclosureList is left unfiltered, so the next text edit
        // rebuilds the list from the full cache.
        mListEnclosures!!.adapter = adapter
    }

    override fun startLoading() {
        // Only the spinner of the visible tab is started.
        if (enclosureInputType == 0) {
            mSwipeEnclosures!!.isRefreshing = true
        } else {
            mSwipeFields!!.isRefreshing = true
        }
    }

    override fun stopLoading() {
        // Both spinners are cleared, so switching tabs during a load leaves no spinner running.
        mSwipeEnclosures!!.isRefreshing = false
        mSwipeFields!!.isRefreshing = false
    }
    // Listener /////////////////////////////////////////////////////////////////////////////////
    private fun onEnclosuresChecked() {
        enclosureInputType = 0
        mToggleFieldsButton!!.isChecked = false
        mToggleFieldsButton!!.isClickable = true
        mToggleEnclosuresButton!!.isClickable = false
        mCreateButton!!.setText(R.string.create_enclosure)

        // Data
        presenter!!.fetchEnclosures(false)

        // UI
        mSwipeEnclosures!!.setVisibility(View.VISIBLE)
        mSwipeFields!!.setVisibility(View.GONE)
        // Menu item 0 is shown on the enclosure tab and hidden on the field tab. mMenu is null
        // until the options menu has been created.
        if (mMenu != null) {
            if (mMenu!!.getItem(0) != null) mMenu!!.getItem(0).isVisible = true
        }
    }

    private fun onFieldsChecked() {
        // Mirrors onEnclosuresChecked: the field button becomes the locked, checked tab and the
        // enclosure button becomes clickable again.
        enclosureInputType = 1
        mToggleEnclosuresButton!!.isChecked = false
        mToggleEnclosuresButton!!.isClickable = true
        if (mMenu != null) {
            if (mMenu!!.getItem(0) != null) mMenu!!.getItem(0).isVisible = false
        }
        mToggleFieldsButton!!.isClickable = false
        mCreateButton!!.setText(R.string.create_field)

        // Data
        presenter!!.fetchFields(false)

        // UI
        mSwipeEnclosures!!.setVisibility(View.GONE)
        mSwipeFields!!.setVisibility(View.VISIBLE)
    }

    // Filter by name, or by reference when there is no name
    protected fun refreshEnclosureList(enclosures: List<Enclosure>, append: Boolean) {
        // Pattern.quote makes the filter literal, so "a.b" matches only the text "a.b". An empty
        // filter matches every enclosure that has a name or reference. The reference is tried only
        // when the name is null, so an enclosure with neither is never shown.
        Log.e("enclosures before : ", "" + enclosures.size)

        var tempEnclosureList: MutableList<Enclosure> = ArrayList()
        val filter = mFilterTxt!!.text.toString()
        for (enclosure in enclosures) {
            var isMatched = false
            if (enclosure.name != null) {
                isMatched = Pattern.compile(
                    Pattern.quote(filter), Pattern.CASE_INSENSITIVE
                ).matcher(
                    enclosure.name!!
                ).find()
            } else if (enclosure.reference != null) {
                isMatched = Pattern.compile(
                    Pattern.quote(filter), Pattern.CASE_INSENSITIVE
                ).matcher(
                    enclosure.reference!!
                ).find()
            }
            if (isMatched) {
                tempEnclosureList.add(enclosure)
            }
        }

        // Sort content
        Collections.sort(tempEnclosureList, EnclosureComparator())
        // With append false, a new adapter replaces the rows. With append true, the filtered rows
        // are added to the current adapter, which must already be an EnclosureListAdapter. The
        // ArrayList cast holds because the list is created as an ArrayList above.
        if (!append) {
            // Populate list
            val adapter =
                EnclosureListAdapter(
                    mActivity,
                    0,
                    tempEnclosureList as ArrayList<Enclosure>,
                    mActivity!!.layoutInflater
                )
            mListEnclosures!!.adapter = adapter
        } else {
            val adapter = mListEnclosures!!.adapter as EnclosureListAdapter
            adapter.addAll(tempEnclosureList)
            adapter.notifyDataSetChanged()
        }
    }

    protected fun refreshFieldList(fields: List<Field>?) {
        if (fields == null) return

        // Filter content
        var tempFieldList: List<Field> = fields
        val filter = mFilterTxt!!.text.toString()
        // trim with it <= ' ' strips spaces and control characters. A blank filter shows all
        // fields and switches the no-fields message, while a non-blank filter leaves the message
        // as it was.
        if ("" == filter.trim { it <= ' ' }) {
            if (contentView != null) {
                if (fields.isEmpty()) {
                    mMessageLabel!!.visibility = View.VISIBLE
                    mMessageLabel!!.setText(R.string.no_fields)
                } else {
                    mMessageLabel!!.visibility = View.GONE
                }
            }
        } else {
            val matchedFields: MutableList<Field> = ArrayList()
            for (field in fields) {
                // Fields without a name are dropped whenever a filter is typed.
                if (field.name != null && Pattern.compile(Pattern.quote(filter), Pattern.CASE_INSENSITIVE)
                        .matcher(field.name!!).find()
                ) {
                    matchedFields.add(field)
                }
            }
            tempFieldList = matchedFields
        }

        // Sort content
        Collections.sort(tempFieldList, FieldComparator())

        // Populate list
        val adapter = FieldListAdapter(
            mActivity,
            0,
            tempFieldList,
            mActivity!!.layoutInflater
        )
        mListFields!!.adapter = adapter
        if (tempFieldList.isEmpty() && !fieldUpdate) {
            fieldUpdate = true
        }
    }

    private inner class EnclosureComparator : Comparator<Enclosure> {
        override fun compare(o1: Enclosure, o2: Enclosure): Int {
            // Null names count as "" and sort first, and lowercasing makes the order ignore case.
            // For example, "beta", null, "Alpha" sort as null, "Alpha", "beta".
            return (o1.name ?: "").lowercase(Locale.getDefault())
                .compareTo((o2.name ?: "").lowercase(Locale.getDefault()))
        }
    }

    private inner class FieldComparator : Comparator<Field> {
        override fun compare(o1: Field, o2: Field): Int {
            // Same ordering as EnclosureComparator, applied to field names.
            return (o1.name ?: "").lowercase(Locale.getDefault())
                .compareTo((o2.name ?: "").lowercase(Locale.getDefault()))
        }
    }

    override fun onClickFilterView(startDate: Long, endDate: Long, explotationsChecked: List<Explotation>, activitiesChecked: List<String>, cropColorChecked: List<CropColorsModel>, useSigpacChecked: List<Enclosure>, checked: Boolean) {

        // At least one explotation is required. Otherwise an error is shown and the panel stays
        // open.
        if (explotationsChecked.size == 0) {
            showErrorMessage(getString(R.string.enclosure_filter_validation))
        } else {
            val slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down)
            mFilterView!!.setAnimation(slideDown)
            mFilterView!!.visibility = View.GONE
            // New lists are assigned before copying, so earlier references to the old MainActivity
            // lists keep their contents. The presenter then filters with the stored crop selection
            // and passes "" as the last argument.
            MainActivity.mEnclosuresChecked = ArrayList()
            MainActivity.mActivityExplotationChecked = ArrayList()
            MainActivity.mEnclosuresChecked.addAll(explotationsChecked)
            MainActivity.mActivityExplotationChecked.addAll(explotationsChecked)
            MainActivity.mCropsChecked = ArrayList()
            MainActivity.mColorCropsChecked = ArrayList()
            MainActivity.mCropsChecked.addAll(activitiesChecked)
            MainActivity.mColorCropsChecked.addAll(cropColorChecked)
            presenter!!.filterActivitiesList(explotationsChecked, MainActivity.mCropsChecked, useSigpacChecked, "")
        }
    }

    // Save the stroke color of an explotation
    override fun onClickColor(id: String, color: String) {
        presenter!!.saveExplotationColor(id, color, "stroke_color")
    }

    override fun onCropClickColor(activityId: String, id: String, color: String, fillColor: String) {
        // Forwards both the stroke color and the fill color of a crop to the presenter for saving.
        presenter!!.saveCropColor(activityId, id, color, fillColor)
    }

    companion object {
        /**
         * Tag for the scroll and item-selection log messages in this class.
         */
        protected const val TAG = "APP/ENCLOSURES"
    }
}
