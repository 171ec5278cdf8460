/*
 * Shows origin points in a paged RecyclerView, driven by a presenter that calls back through the
 * View contract to replace or append rows, toggle an empty message and show or hide the
 * swipe-refresh spinner. The presenter is created in onStart if none exists, gets the stop, resume
 * and destroy calls, and is dropped in onDestroy. Before each presenter start, unset applicator,
 * breeder and vehicle preferences are filled from the last created origin. Scrolling near the end
 * asks for the next page, and swipe refresh reloads the list. The refresh menu item syncs, the
 * filter menu item picks a vehicle to filter by, and creating an origin requires a connected
 * beacon.
 */
package com.zaldafen.ui.dejections.list

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaldafen.R
import com.zaldafen.domain.model.DejectionVehicle
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.storage.preferences.ZaldafenPreferences
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.adapter.OriginPointListAdapter
import com.zaldafen.ui.adapter.VehicleAdapter
import com.zaldafen.ui.dejections.BeaconControllerFragment
import com.zaldafen.ui.util.SwipeRefreshLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton

class OriginListFragment : BeaconControllerFragment(), OriginListContracts.View, SwipeRefreshLayout.OnRefreshListener,
    OriginPointListAdapter.OnClickListener {
    /**
     * Rows from the end at which the next page is requested: with 20 items and row 17 as the last
     * visible, 20 <= 17 + 3 is true, so a fetch starts.
     */
    private val VISIBLE_THRESHOLD = 3

    private var mListOrigins: RecyclerView? = null
    private var mBtnCreateOrigin: FloatingActionButton? = null
    private var presenter: OriginListContracts.Presenter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var mAdapter: OriginPointListAdapter? = null
    private var mSwipeRefresh: SwipeRefreshLayout? = null
    private var mMessage: TextView? = null
    private var mVehicleAdapter: VehicleAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(): OriginListFragment {
            return OriginListFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_origin_list, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // This adapter feeds the vehicle filter dialog, and it is given the stored vehicle
        // registration before any dialog opens.
        mVehicleAdapter = VehicleAdapter(ArrayList(), requireContext())
        mVehicleAdapter!!.setVehicle(ZaldafenPreferences.getDejectionVehicle(context))
        mBtnCreateOrigin = view.findViewById(R.id.btn_create_origin)
        mListOrigins = view.findViewById(R.id.rv_dejections)
        // Must run after mListOrigins is assigned, because initRecyclerView dereferences it with
        // !!.
        initRecyclerView()
        mSwipeRefresh = view.findViewById(R.id.swipe_list)
        mMessage = view.findViewById(R.id.message)
        // Runs last because it needs both mSwipeRefresh and mListOrigins to be set.
        initComponents()
    }

    /**
     * A stored value of -1 or an empty vehicle counts as unset, and only the unset values are
     * overwritten. The presenter must already exist, which is why onStart calls this only after
     * creating it.
     */
    private fun setDefaultData() {
        val applicator = ZaldafenPreferences.getSelectedApplicator(context)
        val breeder = ZaldafenPreferences.getSelectedBreeder(context)
        val vehicle = ZaldafenPreferences.getDejectionVehicle(context)
        if (applicator != -1L && breeder != -1 && vehicle.isNotEmpty()) {
            // Do nothing; everything is already set.
            return
        }
        // If the presenter has no last created origin, nothing is filled in and the unset values
        // stay as they are.
        val lastOrigin = presenter!!.getLastCreatedOrigin() ?: return
        if (applicator == -1L) {
            ZaldafenPreferences.putSelectedApplicator(context, lastOrigin.applicator_id)
        }
        if (breeder == -1) {
            ZaldafenPreferences.putSelectedBreeder(context, lastOrigin.breeder_id)
        }
        if (vehicle.isEmpty()) {
            ZaldafenPreferences.putDejectionVehicle(context, lastOrigin.registration_number)
        }
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        layoutManager!!.orientation = RecyclerView.VERTICAL
        mListOrigins!!.layoutManager = layoutManager
        mListOrigins!!.addItemDecoration(
            DividerItemDecoration(mListOrigins!!.context, layoutManager!!.orientation)
        )
        // The fragment is passed as the adapter's click listener, which is why it implements
        // OriginPointListAdapter.OnClickListener.
        mAdapter = OriginPointListAdapter(context, this)
        mListOrigins!!.adapter = mAdapter
    }

    private fun initComponents() {
        SwipeRefreshLayoutManager.setup(mSwipeRefresh)
        mSwipeRefresh!!.setOnRefreshListener(this)
        mBtnCreateOrigin!!.setOnClickListener(View.OnClickListener {
            if (!isBeaconConnected()) {
                showInfoMessage(getString(R.string.beacon_not_found))
                // When no beacon is connected, a scan starts and the creation screen is not
                // opened, so the user must tap again after a beacon connects.
                startBeaconsScan()
                return@OnClickListener
            }
            displayNewOrigin()
        })
        setUpLoadMoreListener()
    }

    private fun setUpLoadMoreListener() {
        mListOrigins!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount: Int = layoutManager!!.getItemCount()
                val lastVisibleItem: Int = layoutManager!!.findLastVisibleItemPosition()
                // Compares the total against the last visible position plus the threshold, so the
                // fetch happens before the user reaches the final row.
                if (totalItemCount <= lastVisibleItem + VISIBLE_THRESHOLD) {
                    presenter!!.fetchNextPageOriginPoints()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The presenter survives stop and start and is built again only after onDestroy has set it
        // to null.
        if (presenter == null) {
            presenter = OriginListPresenter(requireContext(), this)
        }
        // Filling the defaults first means the preferences are already set when presenter.onStart
        // runs.
        setDefaultData()
        presenter!!.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        presenter = null
    }

    override fun onResume() {
        super.onResume()
        // Relies on onStart having created the presenter, since Android always calls onStart
        // before onResume.
        presenter!!.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.origin_list_fragment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refresh and filter both report the item as handled, even when there are no vehicles to
        // show. Any other item is passed to the superclass.
        var handled = true
        when (item.itemId) {
            R.id.action_refresh -> {
                presenter!!.sync()
            }

            R.id.action_filter -> if (presenter!!.getDejectionVehicles() != null) {
                val arrayList = presenter!!.getDejectionVehicles() as ArrayList<DejectionVehicle>
                showVehicleList(arrayList)
            }

            else -> handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    /**
     * Inserts an "all vehicles" entry with id "-1" at position 0 of the given list, then reloads
     * the vehicle adapter from that list each time the dialog opens.
     */
    fun showVehicleList(vehicles: ArrayList<DejectionVehicle>) {
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle(getString(R.string.choose_vehicle_title))

        //All vehicles
        val defaultVehicle = DejectionVehicle()
        defaultVehicle.id = "-1"
        defaultVehicle.registration_number = getString(R.string.all_vehicles)

        vehicles.add(0, defaultVehicle)
        mVehicleAdapter!!.clear()
        mVehicleAdapter!!.addAll(vehicles)
        dialog.setNegativeButton(
            getString(R.string.cancel)
        ) { dialog, which -> dialog.dismiss() }
        dialog.setAdapter(mVehicleAdapter) { dialog, which ->
            val vehicle = mVehicleAdapter!!.getItem(which)!!
            // The id "-1" marks the synthetic "all vehicles" entry added above.
            if (vehicle.id!!.toInt() == -1) {
                //all vehicles option
                presenter!!.setVehicle(null)
                mVehicleAdapter!!.setVehicle(getString(R.string.all_vehicles))
                ZaldafenPreferences.putDejectionVehicle(context, null as String?)
            } else {
                // The presenter and adapter get only the registration number, while the
                // preferences store the whole vehicle object.
                presenter!!.setVehicle(vehicle.registration_number)
                mVehicleAdapter!!.setVehicle(vehicle.registration_number)
                ZaldafenPreferences.putDejectionVehicle(context, vehicle)
            }
            // Reloads the list so that the new vehicle filter takes effect at once.
            presenter!!.fetchOriginPoints(false)
        }

        dialog.show()
    }

    override fun appendActivities(points: List<OriginPoint>) {
        // Pages that arrive after the fragment has been detached from its activity are ignored.
        if (!isAdded) return
        mAdapter!!.addOriginPoints(points)
    }

    override fun displayOriginPoints(points: List<OriginPoint>) {
        mAdapter!!.setOriginPoints(points)
    }

    /**
     * Navigation is handed to the host activity, which must be a MainActivity for this cast to
     * succeed.
     */
    override fun displayOriginDetail(
        point: OriginPoint
    ) {
        (mActivity as MainActivity).showOriginDetailScreen(point)
    }

    override fun onRefresh() {
        // Called by the swipe gesture through the OnRefreshListener registered in initComponents.
        presenter!!.refreshList(true)
    }

    override fun displayEmptyMessage(message: String) {
        mMessage!!.visibility = View.VISIBLE
        mMessage!!.text = message
    }

    override fun hideEmptyMessage() {
        mMessage!!.visibility = View.GONE
    }

    public override fun startLoading() {
        super.startLoading()
        // The spinner follows the presenter's loading calls, after the base class has done its own
        // handling.
        mSwipeRefresh!!.isRefreshing = true
    }

    public override fun stopLoading() {
        super.stopLoading()
        mSwipeRefresh!!.isRefreshing = false
    }

    /**
     * Opens the creation screen through MainActivity and is reached only after the beacon check
     * passes.
     */
    private fun displayNewOrigin() {
        (mActivity as MainActivity).showAddDejectionOriginScreen()
    }
}
