/*
 * Shows two switchable lists, enclosures and fields, each inside its own swipe-to-refresh
 * container, with a text filter box and a slide-in filter panel above them. EnclosureListPresenter
 * loads the data and pushes it back through the View callbacks. The fragment keeps the full list
 * it was last given, filters it by the typed text, sorts it by name and rebuilds the list adapter.
 * The presenter is created in onStart or lazily by the toggle listeners, and is released in
 * onDestroy; onResume relies on onViewCreated and onStart having already run. Filter selections
 * live in static collections on MainActivity, which the crop-matching code in
 * displayActivitiesFiltered reads, and a 5-second timer keeps asking the presenter to resume while
 * the local store holds no enclosures.
 */
package com.zaldafen.ui.fields

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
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
import android.widget.AbsListView.OnScrollListener
import android.widget.AdapterView.OnItemClickListener
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import android.widget.ToggleButton

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.util.SwipeRefreshLayoutManager
import com.zaldafen.ui.view.EnclosureFilterView
import com.google.gson.Gson

import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

/**
 * The presenter drives this class through EnclosureListContracts.View, and the filter panel
 * reports its Apply button and colour choices through FilterViewListener.
 */
class EnclosureListFragment : BaseFragment(), EnclosureListContracts.View,
    EnclosureFilterView.FilterViewListener {

    /**
     * Set only in onAttach and cleared in onDetach; navigation code casts it to ActivityHolder,
     * EnclosureHolder or FieldHolder, so the host must implement each of those.
     */
    protected var mActivity: Activity? = null
    /**
     * Assigned in onViewCreated and read by the resync timer's onFinish.
     */
    var mStore: ZaldafenStore? = null
    private var contentView: View? = null
    private var mListEnclosures: ListView? = null
    /**
     * The full, unfiltered enclosure list last received; every keystroke in the filter box
     * re-filters it, and appended pages are added to it, so it must be a mutable ArrayList.
     */
    private var mEnclosureList: ArrayList<Enclosure>? = null
    private var mListFields: ListView? = null
    /**
     * The last field list from the presenter; the text filter re-runs over it when the fields tab
     * is active.
     */
    private var mFieldList: List<Field>? = null
    private var mFilterTxt: EditText? = null
    private var mMessageLabel: TextView? = null
    private var mCreateButton: Button? = null
    private var mToggleEnclosuresButton: ToggleButton? = null
    private var mToggleFieldsButton: ToggleButton? = null
    private var mSwipeEnclosures: SwipeRefreshLayout? = null
    private var mSwipeFields: SwipeRefreshLayout? = null
    private var mMenu: Menu? = null
    private var mFilterView: EnclosureFilterView? = null
    /**
     * Gates paging so that one scroll gesture asks for at most one next page; it is set by a touch
     * scroll and cleared when a fetch is requested.
     */
    private var userScrolled: Boolean = false
    /**
     * 0 means the enclosures tab and 1 the fields tab; it picks the create and map targets and
     * which swipe spinner startLoading turns on.
     */
    private var enclosureInputType = 0
    private var enclosures_count_msg: TextView? = null

    private var fieldUpdate = false
    /**
     * "1" for enclosures and "2" for fields; it chooses which list the text watcher refreshes and
     * is passed to the presenter's filter call.
     */
    var listType = "1"
    private var presenter: EnclosureListContracts.Presenter? = null
    /**
     * Kept so onDestroyView can cancel the timer before its onFinish touches views that no longer
     * exist.
     */
    private var resyncTimer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the map and filter menu items do
        // not appear.
        setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        // onStart may never have run, so the presenter can be null here; the filter view is
        // cleared before the presenter is torn down.
        if (presenter != null) {
            mFilterView!!.clear()
            presenter!!.onDestroy()
            presenter = null
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The same presenter survives stop/start cycles and is only replaced after onDestroy has
        // nulled it.
        if (presenter == null) {
            presenter = EnclosureListPresenter(this, requireContext())
        }
        presenter!!.onStart()
    }

    override fun onStop() {
        if (presenter != null) {
            presenter!!.onStop()
            // Pending presenter work is cancelled on every stop, so the fetches are issued again
            // in onResume.
            presenter!!.cancelTasks()
        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        (mActivity as ActivityHolder).setActivityFragment(false)
        trackScreen("EnclosureListFragment")
        // mFilterView comes from onViewCreated and the presenter from onStart, and both run before
        // onResume, so the non-null assertions hold here.
        mFilterView!!.refresh()
        // Explotations are forced to refresh on each resume; the result comes back through
        // populateExplotationsFilterView.
        presenter!!.fetchExplotations(true)
        presenter!!.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // The host activity must be a MainActivity; with any other Activity subclass this cast
            // throws.
            mActivity = context as MainActivity
        }
    }

    override fun onDetach() {
        mActivity = null
        super.onDetach()
    }

    override fun onDestroyView() {
        // The timer restarts itself inside onFinish, so it has to be stopped explicitly here.
        resyncTimer?.cancel()
        resyncTimer = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so that onViewCreated and setupComponents can look up child views.
        contentView = inflater.inflate(R.layout.fragment_enclosure_list, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mStore = ZaldafenStore.client(context)
        mFilterView = contentView!!.findViewById<View>(R.id.filter_vieww) as EnclosureFilterView?
        enclosures_count_msg = contentView!!.findViewById<View>(R.id.enclosures_count_msg) as TextView?
        mFilterView?.setListener(this)
        // Sets which sections of the shared filter panel are shown for this screen and gives the
        // panel a crop title.
        val its_crop = mFilterView?.findViewById(R.id.activityLay) as LinearLayout?
        its_crop?.visibility = View.VISIBLE

        val its_sigpac = mFilterView?.findViewById(R.id.cropsLay) as LinearLayout?
        its_sigpac?.visibility = View.GONE

        val sigpac = mFilterView?.findViewById(R.id.sigpacLay) as LinearLayout?
        sigpac?.visibility = View.VISIBLE

        val sDialog = mFilterView?.findViewById(R.id.filterTitle) as TextView?
        sDialog?.text = resources.getString(R.string.filter_by_crop)

        // This must run before the listener setup below, because every following line dereferences
        // the views it assigns with !!.
        setupComponents(contentView)
        SwipeRefreshLayoutManager.setup(mSwipeEnclosures)
        // Pull-to-refresh forces a reload by passing true, unlike the tab switch, which passes
        // false.
        mSwipeEnclosures!!.setOnRefreshListener { presenter!!.fetchEnclosures(true) }
        SwipeRefreshLayoutManager.setup(mSwipeFields)

        mSwipeFields!!.setOnRefreshListener { presenter!!.fetchFields(true) }

        // The two toggles act as a radio pair: only the transition to checked does any work, and
        // onEnclosuresChecked unchecks the other toggle and makes this one unclickable so that it
        // cannot be tapped off.
        mToggleEnclosuresButton!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (presenter == null) {
                presenter = EnclosureListPresenter(this, requireContext())
            }
            if (isChecked) {
                listType = "1"
                mMessageLabel!!.visibility = View.GONE
                this.onEnclosuresChecked()
                // The count is read right after the fetch request, not after the result arrives,
                // so before the first list it is 0.
                enclosures_count_msg!!.text = "Enclosures -"+(mEnclosureList?.size ?: 0)
            }
        }

        mToggleFieldsButton!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (presenter == null) {
                presenter = EnclosureListPresenter(this, requireContext())
            }
            if (isChecked) {
                listType = "2"
                mMessageLabel!!.visibility = View.GONE
                this.onFieldsChecked()
                enclosures_count_msg!!.text = "Fields -"+(mFieldList?.size ?: 0)
            }
        }

        // View.findViewById returns the view itself when its id matches, so this is the create
        // button found in setupComponents; the trailing 3 is a mode argument passed through to the
        // map screen.
        mCreateButton!!.findViewById<View>(R.id.enclosureList_addBtn)
            .setOnClickListener {
                if (enclosureInputType == 0) {
                    (mActivity as EnclosureHolder).showEnclosureMap(null, null, 3)
                } else {
                    (mActivity as FieldHolder).showFieldMap(null, 3)
                }
            }


        // Each edit re-filters the stored full list of whichever tab listType selects and rebuilds
        // that tab's adapter.
        mFilterTxt!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (listType == "1") {
                    if (mEnclosureList != null) {
                        refreshEnclosureList(mEnclosureList, false)
                    }
                } else {
                    if (mFieldList != null) {
                        refreshFieldList(mFieldList)
                    }
                }
            }
        })
        // The Search key only hides the keyboard and consumes the event; any other action returns
        // false so the default handling still runs.
        mFilterTxt!!.setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mFilterTxt!!.clearFocus()
                val imm =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mFilterTxt!!.windowToken, 0)
                return@OnEditorActionListener true
            }
            false
        })

        // enclosureInputType is not reset in onDestroyView, so when the view is recreated for the
        // same fragment instance, the tab that was last active is restored.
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

        // The next page is requested either when scrolling stops after a touch scroll or when the
        // user nears the end of the list.
        mListEnclosures!!.setOnScrollListener(object : OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                when (scrollState) {
                    // An idle event with the flag cleared sets the flag instead, so the next idle
                    // event or near-end scroll will request a page.
                    OnScrollListener.SCROLL_STATE_IDLE -> {
                        Log.d(EnclosureListFragment.TAG, "Scroll: changed state $scrollState/$userScrolled")
                        if (userScrolled) {
                            userScrolled = false
                            presenter!!.fetchNextPageEnclosures()
                        } else userScrolled = true
                    }
                    OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> userScrolled = true
                }
            }

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // Worked example: with 40 items, the first visible at 30 and 8 visible, 40 - 38 =
                // 2 < 5, so one page is requested and the flag is cleared; visibleItemCount > 0
                // skips calls made before the list has laid out any rows.
                if (userScrolled && totalItemCount - (firstVisibleItem + visibleItemCount) < 5 && visibleItemCount > 0) {
                    userScrolled = false
                    presenter!!.fetchNextPageEnclosures()
                }
            }
        })

        // Item selection listener.
        mListEnclosures!!.onItemClickListener =
            OnItemClickListener { adapterView, view, position, id ->
                try {
                    // The detail screen gets the stored record looked up by id, not the adapter's
                    // item; a null id or a missing record does nothing, and a failed cast is
                    // logged.
                    val store = ZaldafenStore.client(context)
                    val value = adapterView.getItemAtPosition(position)
                    val enc = value as Enclosure
                    if (enc.id != null) {
                        val enclosure = store.getEnclosure(enc.id)
                        if (enclosure != null) {
                            (mActivity as EnclosureHolder).showEnclosureDetail(enclosure)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.w(EnclosureListFragment.TAG, "Error on item selection: " + e.message)
                }

            }

        mListFields!!.onItemClickListener =
            OnItemClickListener { adapterView, view, position, id ->
                val value = adapterView.getItemAtPosition(position)
                val field = value as Field
                // Logs the whole field as JSON at error level before opening its detail screen.
                Log.e("field details", Gson().toJson(field))
                (mActivity as FieldHolder).showFieldDetail(field)
            }

        // The timer runs 5000 ms with a 1000 ms tick that does nothing; while an activity is
        // attached and the store counts zero enclosures for the current user, onFinish resumes the
        // presenter and restarts the timer, so it retries every 5 s until data appears.
        val timer: CountDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                val resyncAvailable =
                    mActivity != null && (mStore != null && mStore!!.getCountEnclosures(
                        mStore!!.getCurrentUserId()
                    ) == 0)
                // A null mActivity also leads to the else branch, which displays the stored list;
                // displayEnclosures returns early if the fragment is no longer added.
                if (resyncAvailable) {
                    presenter!!.onResume()
                    this.start()
                } else {
                    // mStore is set in onViewCreated before this timer starts.
                    displayEnclosures(
                        mStore!!.getEnclosureList(
                            mStore!!.getCurrentUserId()
                        )
                    )
                }
            }
        }
        resyncTimer = timer
        timer.start()
    }

    /**
     * When called from onViewCreated, rootView and contentView are the same view, so either one
     * resolves these ids.
     */
    private fun setupComponents(rootView: View?) {
        mSwipeEnclosures =
            contentView!!.findViewById<View>(R.id.swipe_container_enclosures) as SwipeRefreshLayout?
        mSwipeFields =
            contentView!!.findViewById<View>(R.id.swipe_container_fields) as SwipeRefreshLayout?
        mFilterTxt = rootView!!.findViewById(R.id.enclosureList_filter)
        mMessageLabel = rootView.findViewById(R.id.no_enclosures_msg)
        mToggleEnclosuresButton =
            rootView.findViewById(R.id.btn_toggle_enclosures)
        mToggleFieldsButton =
            rootView.findViewById(R.id.btn_toggle_fields)
        mCreateButton = rootView.findViewById(R.id.enclosureList_addBtn)
        mListEnclosures = rootView.findViewById(R.id.enclosure_list)
        mListFields = rootView.findViewById(R.id.field_list)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fields, menu)
        // Kept so that onEnclosuresChecked can show the first menu item again.
        mMenu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Mode 2 opens the map for the active tab; a detached fragment ignores the item.
        if (item.itemId == R.id.fields_map && mActivity != null) {
            if (enclosureInputType == 0) {
                (mActivity as EnclosureHolder).showEnclosureMap(null, null, 2)
            } else {
                (mActivity as FieldHolder).showFieldMap(null, 2)
            }
        }
        if (item.itemId == R.id.action_activities_filter) {
            showHideFilter()
        }
        // The superclass result is returned even for items handled here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides the panel if it is visible; otherwise it first rebuilds the panel's sigpac options
     * from the current enclosure list and then slides the panel in.
     */
    private fun showHideFilter() {
        if (mFilterView!!.visibility == View.VISIBLE) {
            mFilterView!!.animation = AnimationUtils.loadAnimation(context, R.anim.slide_down)
            mFilterView!!.visibility = View.GONE
        } else {
            mFilterView!!.setUseSigpac(activity, mEnclosureList)
            mFilterView!!.animation = AnimationUtils.loadAnimation(context, R.anim.slide_up)
            mFilterView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Presenter callbacks can arrive after the fragment has been removed, so each display callback
     * returns early when the fragment is not added.
     */
    override fun displayEnclosures(enclosures: List<Enclosure>) {
        if (!isAdded) {
            return
        }
        // The presenter must pass an ArrayList here; any other List implementation makes this cast
        // throw.
        mEnclosureList = enclosures as ArrayList<Enclosure>?
        enclosures_count_msg!!.text = "Enclosures -"+mEnclosureList!!.size
        refreshEnclosureList(enclosures, false)
    }

    /**
     * The new page is added to the full list so that later text filtering includes it, but only
     * the page itself is filtered, sorted and appended to the adapter, so the sort order holds
     * within each page and not across pages.
     */
    override fun appendEnclosures(enclosures: List<Enclosure>) {
        if (!isAdded) {
            return
        }
        if (enclosures != null && mEnclosureList != null) {
            mEnclosureList!!.addAll(enclosures)
        }
        refreshEnclosureList(enclosures as List<Enclosure>?, true)
    }

    /**
     * Unlike displayEnclosures, this does not update the count label; that label changes only when
     * the fields toggle is checked.
     */
    override fun displayFields(fields: List<Field>) {
        if (!isAdded) {
            return
        }
        mFieldList = fields
        refreshFieldList(fields)
    }

    override fun appendFields(fields: List<Field>) {
        if (!isAdded) {
            return
        }
    }

    /**
     * Snapshots the checked explotations into the temporary list before handing the current
     * selection to the filter panel.
     */
    override fun populateExplotationsFilterView(explotationsList: List<Explotation>) {
        MainActivity.mActivityExplotationCheckedTemp.clear()
        MainActivity.mActivityExplotationCheckedTemp.addAll(MainActivity.mEnclosuresChecked)
        mFilterView!!.setExplotations(
            activity,
            explotationsList as List<Explotation>?,
            MainActivity.mEnclosuresChecked
        )
    }

    /**
     * Loading the crops also rebuilds the sigpac section from the enclosure list currently held.
     */
    override fun populateCropsFilterView(cropsList: List<CropsResponse.Product__1>) {
        mFilterView!!.setActivities(activity, cropsList)
        mFilterView!!.setUseSigpac(activity, mEnclosureList)
    }

    /**
     * Matches the given enclosures against the crop selection stored on MainActivity on a worker
     * thread, then installs an adapter on the UI thread; this path applies no text filter and no
     * sort.
     */
    override fun displayActivitiesFiltered(
        enclosures: List<Enclosure>?,
        mCropsChecked: MutableList<String>?,
        tempProductList: List<CropsResponse.Product__1>?
    ) {
        if (!isAdded || enclosures == null) {
            return
        }

        val enclosuresTemp = ArrayList<Enclosure>()
        // The no-argument Handler binds to the looper of the calling thread, but handleMessage is
        // called directly from the worker thread, so only the runOnUiThread block moves the
        // adapter work onto the main thread.
        val handler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {

                if (activity != null) {
                    activity!!.runOnUiThread {
                        if (mActivity != null) {
                            val mDataAdapter = EnclosureListAdapter(
                                mActivity, 0, enclosuresTemp, mActivity!!.layoutInflater
                            )
                            if (mListEnclosures != null) {
                                mListEnclosures!!.adapter = mDataAdapter
                            }
                        }
                    }
                }
            }
        }

        val thread = Thread {
            // Two cases keep every enclosure: all crops checked together with "no crop", or no
            // crop checked with "no crop" off; any other selection goes through the matching
            // loops.
            if (mCropsChecked!!.size == EnclosureFilterView.newColorList.size && MainActivity.mNoCropChecked) {
                //Crops includes all
                enclosuresTemp.addAll(enclosures)
            } else if (mCropsChecked.size == 0 && !MainActivity.mNoCropChecked) {
                //No crop checked
                enclosuresTemp.addAll(enclosures)
            } else {
                // Each checked crop entry is tried against every crop polygon; when "no crop" is
                // on, a polygon with no plantings is matched by comparing the entry's activity id
                // with the polygon's enclosureId.
                for (j in MainActivity.mColorCropsChecked.indices) {
                    for (k in MainActivity.cropPolygonsList.indices) {
                        if (MainActivity.mNoCropChecked) {
                            if (MainActivity.cropPolygonsList[k].plantings!!.size == 0) {
                                //get all matching enclosures
                                if (MainActivity.mColorCropsChecked[j].getActivityId().toString()
                                        .equals(
                                            MainActivity.cropPolygonsList[k].enclosureId.toString(),
                                            true
                                        )
                                ) {
                                    // Finds the enclosure whose id equals the polygon's
                                    // enclosureId, ignoring case, and stops at the first hit; the
                                    // contains check keeps an enclosure from being added twice
                                    // across polygons and crops.
                                    for (l in enclosures.indices) {
                                        if (MainActivity.cropPolygonsList[k].enclosureId.toString()
                                                .equals(enclosures[l]!!.id, true)
                                        ) {
                                            if (!enclosuresTemp.contains(enclosures[l])) {
                                                enclosuresTemp.add(enclosures[l])
                                            }
                                            break
                                        }
                                    }
                                }
                            } else {
                                // A polygon with plantings matches when any product in any
                                // planting has the checked entry's item id.
                                for (i in MainActivity.cropPolygonsList[k].plantings!!.indices) {
                                    for (j1 in MainActivity.cropPolygonsList[k].plantings!![i].products!!.indices) {
                                        if (MainActivity.cropPolygonsList[k].plantings!![i].products?.get(
                                                j1
                                            )?.product!!.id.toString()
                                                .equals(
                                                    MainActivity.mColorCropsChecked[j].getItemId(),
                                                    true
                                                )
                                        ) {
                                            for (l in enclosures.indices) {
                                                if (MainActivity.cropPolygonsList[k].enclosureId.toString()
                                                        .equals(enclosures[l]!!.id, true)
                                                ) {
                                                    if (!enclosuresTemp.contains(enclosures[l])) {
                                                        enclosuresTemp.add(enclosures[l])
                                                    }
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // With "no crop" off only plantings count, so a polygon with an empty
                            // plantings list runs no iterations and adds nothing.
                            for (i in MainActivity.cropPolygonsList[k].plantings!!.indices) {
                                for (j1 in MainActivity.cropPolygonsList[k].plantings!![i].products!!.indices) {
                                    if (MainActivity.cropPolygonsList[k].plantings!![i].products!![j1].product!!.id.toString()
                                            .equals(
                                                MainActivity.mColorCropsChecked[j].getItemId(),
                                                true
                                            )
                                    ) {
                                        for (l in enclosures.indices) {

                                            if (MainActivity.cropPolygonsList[k].enclosureId.toString()
                                                    .equals(enclosures[l]!!.id, true)
                                            ) {
                                                if (!enclosuresTemp.contains(enclosures[l])) {
                                                    enclosuresTemp.add(enclosures[l])
                                                }
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                // With "no crop" on and no crop colours checked, every enclosure whose polygon has
                // no plantings is added; this scan has no break, so the contains check is what
                // stops duplicates.
                if (MainActivity.mNoCropChecked && MainActivity.mColorCropsChecked.size == 0) {
                    for (k in MainActivity.cropPolygonsList.indices) {
                        if (MainActivity.cropPolygonsList[k].plantings!!.size == 0) {
                            for (l in enclosures.indices) {
                                if (MainActivity.cropPolygonsList[k].enclosureId.toString()
                                        .equals(enclosures[l]!!.id, true)
                                ) {
                                    if (!enclosuresTemp.contains(enclosures[l])) {
                                        enclosuresTemp.add(enclosures[l])
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The stored full list becomes the presenter's static list, not the matched subset, so
            // later typing in the filter box filters that list; the assignment happens on the
            // worker thread.
            mEnclosureList = EnclosureListPresenter.enclosuresNewList as ArrayList<Enclosure>

            handler.handleMessage(Message())
        }
        thread.start()
    }

    /**
     * Only the spinner of the active tab starts, while stopLoading clears both, so a tab switch
     * during loading leaves no spinner running.
     */
    override fun startLoading() {
        if (enclosureInputType == 0) {
            mSwipeEnclosures!!.isRefreshing = true
        } else {
            mSwipeFields!!.isRefreshing = true
        }
    }

    override fun stopLoading() {
        mSwipeEnclosures!!.isRefreshing = false
        mSwipeFields!!.isRefreshing = false
    }

    /**
     * Switching tabs fetches without forcing a reload and shows the first menu item again if the
     * menu already exists.
     */
    private fun onEnclosuresChecked() {
        enclosureInputType = 0
        mToggleFieldsButton!!.isChecked = false
        mToggleFieldsButton!!.isClickable=true
        mToggleEnclosuresButton!!.isClickable=false
        mCreateButton!!.setText(R.string.create_enclosure)
        presenter!!.fetchEnclosures(false)
        mSwipeEnclosures!!.visibility = View.VISIBLE
        mSwipeFields!!.visibility = View.GONE
        if (mMenu != null) {
            if (mMenu!!.getItem(0) != null) {
                mMenu!!.getItem(0).isVisible=true
            }
        }
    }

    /**
     * This mirrors onEnclosuresChecked for the fields tab but leaves the menu untouched.
     */
    private fun onFieldsChecked() {
        enclosureInputType = 1
        mToggleEnclosuresButton!!.isChecked = false
        mToggleFieldsButton!!.isClickable=false
        mToggleEnclosuresButton!!.isClickable=true
        mCreateButton!!.setText(R.string.create_field)
        presenter!!.fetchFields(false)
        mSwipeEnclosures!!.visibility = View.GONE
        mSwipeFields!!.visibility = View.VISIBLE
    }

    /**
     * Sorting is case-insensitive in the default locale, and a null name sorts as empty.
     */
    private inner class EnclosureComparator : Comparator<Enclosure?> {
        override fun compare(first: Enclosure?, second: Enclosure?): Int {
            return (first?.name ?: "").lowercase(Locale.getDefault()).compareTo(
                (second?.name ?: "").lowercase(
                    Locale.getDefault()
                )
            )
        }
    }

    /**
     * Orders fields with the same rule as EnclosureComparator: lower-cased in the default locale,
     * with a null name treated as empty.
     */
    private inner class FieldComparator : Comparator<Field?> {
        override fun compare(first: Field?, second: Field?): Int {
            return (first?.name ?: "").lowercase(Locale.getDefault()).compareTo(
                (second?.name ?: "").lowercase(
                    Locale.getDefault()
                )
            )
        }
    }

    /**
     * Keeps enclosures whose name contains the typed text, ignoring case; only when the name is
     * null is the reference tested, and an enclosure with neither is dropped.
     */
    protected fun refreshEnclosureList(enclosures: List<Enclosure>?, append: Boolean) {
        val filter = mFilterTxt!!.text.toString()
        if (enclosures == null) {
            return
        }
        val filtered = ArrayList<Enclosure>()
        for (e in enclosures) {
            var accept = false
            if (e.name != null) {
                // Pattern.quote makes the typed text literal, so "a.b" matches only "a.b"; an
                // empty filter matches at position 0, so every enclosure with a name or reference
                // passes.
                val p = Pattern.compile(Pattern.quote(filter), Pattern.CASE_INSENSITIVE)
                val m = p.matcher(e.name.toString())
                accept = m.find()
            } else if (e.reference != null) {
                val p = Pattern.compile(Pattern.quote(filter), Pattern.CASE_INSENSITIVE)
                val m = p.matcher(e.reference.toString())
                accept = m.find()
            }
            if (accept) {
                filtered.add(e)
            }
        }
        // The comparator treats a null name as empty. Only enclosures that passed the name check, or that
        // have a null name and a matching reference, reach the sort.
        Collections.sort(filtered, EnclosureComparator())
        // Replacing the adapter shows exactly the filtered result; appending assumes an
        // EnclosureListAdapter is already installed, which displayEnclosures or an earlier call
        // provides.
        if (!append) {
            val mDataAdapter = EnclosureListAdapter(
                mActivity, 0, filtered, mActivity!!.layoutInflater
            )
            mListEnclosures!!.adapter = mDataAdapter
        } else {
            (mListEnclosures!!.adapter as EnclosureListAdapter).addAll(filtered)
            (mListEnclosures!!.adapter as EnclosureListAdapter).notifyDataSetChanged()
        }
    }

    /**
     * Trims the filter text, shows the whole list when the trimmed text is empty, and otherwise
     * keeps fields whose name contains the typed text, ignoring case.
     */
    protected fun refreshFieldList(fieldList: List<Field>?) {
        if (fieldList == null) {
            return
        }

        var field = mFilterTxt!!.text.toString()
        var str: CharSequence = field
        var len = str.length
        // st scans from the left while on is 0 and len from the right once on is 1; for "  ab "
        // this ends with st=2 and len=3, giving "ab".
        var st = 0
        var on = 0
        var ch: Char
        len--
        var filtered: List<Field?> = fieldList
        // Trim characters up to and including space from both ends.
        while (st <= len) {
            ch = if (on == 0) str[st] else str[len]
            val index = if (ch <= ' ') 1 else 0
            if (on == 0) {
                if (index == 0)
                    on = 1
                else
                    st++
            } else {
                if (index == 0) {
                    break
                } else {
                    len--
                }
            }
        }
        // For text made only of spaces, st passes len, for example "  " gives st=2 and len=1, so
        // subSequence(2, 2) is empty.
        var filter = str.subSequence(st, len + 1).toString()
        // With no filter text the list shown is fieldList itself, and the "no fields" label is
        // updated only while the fields tab is active.
        if ("" == filter) {
            if (contentView != null && listType=="2") {
                if (fieldList.size == 0) {
                    mMessageLabel!!.visibility = View.VISIBLE
                    mMessageLabel!!.setText(R.string.no_fields)
                } else {
                    mMessageLabel!!.visibility = View.GONE
                }
            }
        } else {
            // Fields with a null name never match a non-empty filter.
            val matching: MutableList<Field?> = ArrayList()
            for (f in fieldList) {
                if (f.name != null && Pattern.compile(
                        Pattern.quote(field),
                        Pattern.CASE_INSENSITIVE
                    ).matcher(
                        f.name
                    ).find()
                ) {
                    matching.add(f)
                }
            }
            filtered = matching
        }
        // When no filter text is set, filtered is the list that was passed in, so Collections.sort
        // reorders the caller's list in place.
        Collections.sort(filtered, FieldComparator())
        val mDataAdapter = FieldListAdapter(
            mActivity, 0, filtered, mActivity!!.layoutInflater
        )
        mListFields!!.adapter = mDataAdapter
        if (filtered.size == 0 && !fieldUpdate) {
            fieldUpdate = true
        }

    }

    /**
     * At least one explotation must be checked; otherwise an error is shown and the panel stays
     * open.
     */
    override fun onClickFilterView(
        startDate: Long,
        endDate: Long,
        explotationsChecked: List<Explotation>,
        activitiesChecked: List<String>,
        cropColorChecked: List<CropColorsModel>,
        useSigpacChecked: List<Enclosure>,
        noCropChecked: Boolean
    ) {
        // The "no crop" flag is stored before validation, so it is kept even when the selection is
        // rejected.
        MainActivity.mNoCropChecked = noCropChecked
        if (explotationsChecked.size == 0) {
            showErrorMessage(getString(R.string.enclosure_filter_validation))
        } else {
            mFilterView!!.animation = AnimationUtils.loadAnimation(context, R.anim.slide_down)
            mFilterView!!.visibility = View.GONE
            // The shared selections get new ArrayList instances rather than being cleared, so any
            // code still holding the old lists keeps their old contents.
            MainActivity.mEnclosuresChecked = ArrayList()
            MainActivity.mActivityExplotationChecked = ArrayList()
            MainActivity.mEnclosuresChecked.addAll(explotationsChecked)
            MainActivity.mActivityExplotationChecked.addAll(explotationsChecked)
            MainActivity.mCropsChecked = ArrayList()
            MainActivity.mCropsCheckedCountCheck = ArrayList()
            MainActivity.mColorCropsChecked = ArrayList()
            MainActivity.mCropsChecked.addAll(activitiesChecked)
            MainActivity.mColorCropsChecked.addAll(cropColorChecked)
            MainActivity.mCropsCheckedCountCheck.addAll(activitiesChecked)
            // The presenter filters using the new selection, and its result comes back through
            // displayActivitiesFiltered.
            presenter!!.filterActivitiesList(
                explotationsChecked,
                MainActivity.mCropsChecked,
                useSigpacChecked,
                listType
            )
        }
    }

    override fun onClickColor(id: String, color: String) {
        // The explotation colour is saved under the stroke_color key.
        presenter!!.saveExplotationColor(id, color, "stroke_color")
    }

    override fun onCropClickColor(
        activityId: String,
        itemId: String,
        stroke_color: String,
        fill_color: String
    ) {
        // Both crop colours go to the presenter, which saves them.
        presenter!!.saveCropColor(activityId, itemId, stroke_color, fill_color)
    }

    companion object {
        /**
         * Log tag used by the scroll and item-click logging.
         */
        protected const val TAG = "APP/ENCLOSURES"
    }
}
