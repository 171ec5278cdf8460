/*
 * Shows bale transports in a RecyclerView and lets the user narrow them with a slide-in filter
 * panel toggled from the options menu. The presenter is made on the first onStart and then drives
 * the screen: onStart triggers its repeating fetch, onStop and onDetach cancel it, and results
 * come back through showBales, showDataError and the progress methods. Filter choices reach the
 * presenter either from the panel's listener callback or from showBalesByFilter, which reads the
 * panel and the machines list itself; both paths end in showBales with the filtered list.
 */
package com.zaldafen.ui.bales_transport

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.adapter.BalesTransportsAdapter
import com.zaldafen.domain.model.BalesStorageModel
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.response.Bale
import com.zaldafen.domain.response.transports.Transport
import com.zaldafen.interfaces.BalesStoragesClick
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.adapter.MachinesListAdapter
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.view.BalesFilterView
import com.zaldafen.ui.view.BalesTransportFilterView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import java.util.Objects

/**
 * Registered as the transport filter panel's listener in initFilter and passed to each
 * BalesTransportsAdapter as the BalesStoragesClick handler.
 */
class BalesTransportsFragment : BaseFragment(), BalesTransportsContracts.View,
    BalesFilterView.BalesFilterViewListener, BalesStoragesClick, BalesTransportFilterView.BalesFilterViewListener {
    private var mBalesListTemp: List<Bale?>? = null
    private var mBalesIdsListTemp: ArrayList<String?>? = null
    private val drawnPoints = ArrayList<Circle>()
    private var drawnPath: Polyline? = null
    private var mSelectedField = 0
    private var mMap: GoogleMap? = null
    private var mPolygon: Polygon? = null
    var drawStatus: Boolean? = false
    private var drawn = false
    private var mLatlngList: ArrayList<LatLng>? = null
    private var pathToDraw: PolylineOptions? = null
    private var topRel: RelativeLayout? = null
    /**
     * Holds exactly the last list handed to showBales, null entries included, whether it came from
     * a fetch or a filter.
     */
    private var mBalesList: List<Transport?>? = null
    /**
     * Null until the first onStart and never reset afterwards, so the null checks only matter for
     * callbacks arriving before that.
     */
    private var presenter: BalesTransportsContracts.Presenter? = null
    private var menu: Menu? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enable the options menu from this fragment
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_bales_transports, container, false)
        return view
    }

    /**
     * initFilter uses requireView(), which returns the inflated layout only from this point on, so
     * the listener is registered here rather than in onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBalesList = ArrayList()
        mLatlngList = ArrayList()
        mBalesListTemp = ArrayList()
        mBalesIdsListTemp = ArrayList()
        initFilter()
        pathToDraw = PolylineOptions()
        pathToDraw!!.color(R.color.white)
        mSelectedField = resources.getColor(R.color.item_disabled_color)
    }

    override fun onStart() {
        super.onStart()
        // The presenter is created once and kept across stop/start, so its scheduled fetches
        // restart with the same handler.
        if (presenter == null) presenter = BalesTransportsPresenter(this, requireContext())
        // call Presenter's onStart
        presenter!!.onStart()
    }

    override fun onStop() {
        super.onStop()
        // the presenter cancels its scheduled fetches; onStart schedules them again
        if (presenter != null) presenter!!.onStop()
    }

    /**
     * mActivity is assigned only when the host is a MainActivity; showDataError passes it to
     * Util.showToast.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            mActivity = context
        }
    }

    /**
     * Clearing mActivity here means showDataError hands Util.showToast a null context if it runs
     * after detach.
     */
    override fun onDetach() {
        super.onDetach()
        // cancel all the tasks
        if (presenter != null) presenter!!.cancelTasks()
        mActivity = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_bales_transports, menu)
        this.menu = menu
        super.onCreateOptionsMenu(
            menu,
            inflater
        )
    }

    /**
     * Only the filter action is consumed; every other item goes to the superclass and its result
     * is returned.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id: Int = menuItem.itemId
        if (id == R.id.action_bales_filter) {
            // when clicked => show or hide the filter view
            showHideFilter()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }


    /**
     * Must run while the fragment has a view, since requireView() throws otherwise; a layout
     * without progress_bar just makes this a no-op.
     */
    override fun showProgress() {
        val progressBar: ProgressBar? = requireView().findViewById(R.id.progress_bar)
        if (progressBar != null) {
            progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Same lookup as showProgress; GONE also frees the bar's layout space, unlike INVISIBLE.
     */
    override fun hideProgress() {
        val progressBar: ProgressBar? = requireView().findViewById(R.id.progress_bar)
        if (progressBar != null) {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the layout manager and adapter on every call, for full fetches and filtered results
     * alike. Null entries are dropped before the adapter sees them, so [t1, null, t2] shows two
     * rows, while a null list leaves the previous adapter in place.
     */
    override fun showBales(balesList: List<Transport?>?) {
        mBalesList = balesList
        val recyclerView: RecyclerView = requireView()
            .findViewById(R.id.balesTransportsRecyclerview)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        if (balesList != null) {
            val balesTransportsAdapter: BalesTransportsAdapter =
                BalesTransportsAdapter(requireActivity(), balesList.filterNotNull(), this@BalesTransportsFragment)
            requireView().findViewById<RecyclerView>(R.id.balesTransportsRecyclerview)
                .setAdapter(balesTransportsAdapter)
        }
    }

    /**
     * Re-runs filtering from the panel's current state. Machines come from the rvMachines
     * adapter's checked items, or an empty list when that view is absent; Objects.requireNonNull
     * throws if that RecyclerView has no adapter, and the cast requires it to be a
     * MachinesListAdapter.
     */
    override fun showBalesByFilter() {
        val startTimeStamp: Long? =
            requireView().findViewById<BalesTransportFilterView>(R.id.balesTransportsFilterView)?.getStartTimeStamp()
        val endTimeStamp: Long? =
            requireView().findViewById<BalesTransportFilterView>(R.id.balesTransportsFilterView)
                ?.getEndTimeStamp()
        var machinesList: ArrayList<Machine>? = ArrayList()
        if (requireView().findViewById<RecyclerView>(R.id.rvMachines) != null) {
            machinesList =
                (Objects.requireNonNull(
                    requireView().findViewById<RecyclerView>(R.id.rvMachines)
                        .getAdapter(),
                    "null cannot be cast to non-null type com.zaldafen.ui.adapter.MachinesListAdapter"
                ) as MachinesListAdapter)
                    .itemsChecked
        }
        // Without a start timestamp no filter request is made and the shown list stays as it is; a
        // null end timestamp is still passed on.
        if (startTimeStamp != null) {
            if (presenter != null) presenter!!.filterBales(
                (startTimeStamp),
                endTimeStamp,
                machinesList
            )
        }
    }

    override fun showDataError() {
        Util.showToast(mActivity, R.string.error_fetching_data)
    }

    /**
     * Hides the panel at once, without the animation showHideFilter assigns, and hands the time
     * range and machines to the presenter, which answers through showBales.
     */
    override fun onFilteredList(
        startTimestamp: Long?,
        endTimestamp: Long?,
        packed: Boolean?,
        collected: Boolean?,
        pending: Boolean?,
        machinesList: ArrayList<Machine>
    ) {
        requireView().findViewById<BalesTransportFilterView>(R.id.balesTransportsFilterView)
            .visibility =
            View.GONE
        if (presenter != null) presenter!!.filterBales(
            startTimestamp,
            endTimestamp,
            machinesList
        )
    }

    private fun initFilter() {
        requireView().findViewById<BalesTransportFilterView>(R.id.balesTransportsFilterView)
            .setListener(this)
    }

    /**
     * Any visibility other than VISIBLE counts as hidden, so an INVISIBLE panel is shown. The
     * slide animation is assigned before each visibility change.
     */
    private fun showHideFilter() {
        if (requireView().findViewById<BalesTransportFilterView>(R.id.balesTransportsFilterView)
                .visibility == View.VISIBLE
        ) {
            requireView().findViewById<BalesTransportFilterView>(R.id.balesTransportsFilterView)
                .animation = AnimationUtils.loadAnimation(
                context, R.anim.slide_down
            )
            requireView().findViewById<BalesTransportFilterView>(R.id.balesTransportsFilterView)
                .visibility = View.GONE
        } else {
            requireView().findViewById<BalesTransportFilterView>(R.id.balesTransportsFilterView)
                .animation = AnimationUtils.loadAnimation(
                context, R.anim.slide_up
            )
            requireView().findViewById<BalesTransportFilterView>(R.id.balesTransportsFilterView)
                .visibility = View.VISIBLE
        }
    }

    override fun showBalesCount(packedCount: Int?, collectedCount: Int?, pendingCount: Int?) {}
    override fun onBalesStorageClick(balesStorageModel: BalesStorageModel?, type: String?) {
    }

    companion object {
        /**
         * Creates the fragment with no arguments bundle; all state is built in the lifecycle
         * callbacks.
         */
        fun newInstance(): BalesTransportsFragment {
            return BalesTransportsFragment()
        }
    }
}
