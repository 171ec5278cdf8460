/*
 * Shows bales as markers on a Google map and lets the user filter them by date range and machine,
 * follow the GPS position, and draw a polygon by tapping the map so that the bales inside it can
 * be marked collected or deleted together. Setup runs in a fixed order: onCreate builds the GPS
 * client, onViewCreated creates the selection lists and starts the map, onStart creates the
 * presenter, and onMapReady fetches bales and wires the clear and map-click listeners. Taps go
 * through handleMapClick, which keeps drawnPoints and pathToDraw in step until a closing tap
 * builds the polygon and fills the selection lists. Undo and clear take that drawing state apart
 * again.
 */
package com.zaldafen.ui.bales

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.response.Bale
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.cache.CacheManager
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.adapter.MachinesListAdapter
import com.zaldafen.ui.bales.map.BalesMapManager
import com.zaldafen.ui.bales.map.BalesMapManagerListener
import com.zaldafen.ui.bales.map.gps.GpsClient
import com.zaldafen.ui.bales.map.gps.GpsClientListener
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.util.MapUtilities
import com.zaldafen.ui.view.BalesFilterView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.PolyUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Serves as the view for the presenter and as the listener for map, filter and GPS callbacks, so
 * all of those events arrive as overrides here and change the same drawing and selection state.
 */
class BalesFragment : BaseFragment(), BalesContracts.View, BalesMapManagerListener
        , BalesFilterView.BalesFilterViewListener, GpsClientListener {
    companion object {
        fun newInstance() = BalesFragment()
    }

    //Map
    private var mMap: GoogleMap? = null
    private var drawn = false
    // Holds a color int, not an index. It stays 0 until onViewCreated and is then used as both the
    // fill and the stroke of the closed polygon.
    private var mSelectedField = 0
    // Holds the vertices of the last closed polygon, without the closing circle. It is used only
    // for the containment test and is cleared by undo and clear.
    private lateinit var mLatlngList: java.util.ArrayList<LatLng>
    // Holds the ids of the selected bales as strings, filled in step with mBalesListTemp. This is
    // the list the mark-collected and delete buttons hand to the presenter.
    private lateinit var mBalesIdsListTemp: java.util.ArrayList<String>
    // Holds the bales inside the closed polygon. Its size is the count shown in tvPolygonCount,
    // and an empty list keeps the action buttons hidden.
    private lateinit var mBalesListTemp: MutableList<Bale>
    // Holds one map circle per accepted tap, in tap order. After a closing tap, the last entry is
    // an invisible circle, so drawnPoints has one more entry than the polygon has vertices.
    private val drawnPoints = ArrayList<Circle>()
    // Collects the outline vertices. The whole polyline is redrawn from these options after each
    // change, because the drawn Polyline is removed and added again rather than extended.
    private var pathToDraw: PolylineOptions? = null
    private var drawnPath: Polyline? = null
    private var mPolygon: Polygon? = null
    private lateinit var balesMapManager: BalesMapManager
    private lateinit var gpsClient: GpsClient
    // Is true while the map follows the device location. It is switched by the menu item, by the
    // GPS callbacks, and by camera moves and long clicks.
    private var gpsEnabled: Boolean = false
    private var menu: Menu? = null
    private var presenter: BalesContracts.Presenter? = null
    // Holds the last list the presenter sent to showBales. On each closing tap it is scanned to
    // find which bales fall inside the polygon.
    private var mBalesList: MutableList<Bale>? = null

    // Gates drawing: it turns true when the draw button is pressed and false when the selection is
    // cleared. It is declared nullable but is only ever set to true or false, which is what the !!
    // reads below rely on.
    var drawStatus : Boolean? = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Builds the GPS client once per fragment instance, before any view exists. onDetach stops
        // its updates on the assumption that it was built here.
        gpsClient = GpsClient(context)
        gpsClient.setListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_bales,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreates the lists each time a view is created, so no selection carries over from an
        // earlier view. The lateinit lists must be set before any button or map click reads them.
        mBalesList = arrayListOf()
        mLatlngList= arrayListOf()
        mBalesListTemp= mutableListOf()
        mBalesIdsListTemp= arrayListOf()
        initMap()
        initFilter()
        // Starts the outline as white PolylineOptions. The clear listener and resetPathToDraw
        // rebuild it the same way.
        pathToDraw = PolylineOptions()
        pathToDraw!!.color(resources.getColor(R.color.white))
        mSelectedField = resources.getColor(R.color.item_disabled_color)
        view.findViewById<Button>(R.id.undoBtn).setOnClickListener {
            val undoButton = it as Button
            handleUndoButtonClick(undoButton)
        }
        view.findViewById<Button>(R.id.markCollectedBtn).setOnClickListener {
            // Sends whatever ids the last closed polygon collected. The button is shown only when
            // that list is non-empty.
            presenter!!.markCollectedBales(mBalesIdsListTemp)
        }
        view.findViewById<Button>(R.id.deleteSelectedBtn).setOnClickListener {
            presenter!!.deleteSelectedBales(mBalesIdsListTemp)
        }
        view.findViewById<Button>(R.id.drawBtn).setOnClickListener {
            // Hides the draw button and turns drawing on. Only the clear-selection listener shows
            // the button again.
            view.findViewById<Button>(R.id.drawBtn).visibility=View.GONE
            drawStatus=true
        }

    }

    override fun onStart() {
        super.onStart()
        // Creates the presenter once and reuses it across stops and starts, while onStart is still
        // forwarded on every start.
        if (presenter == null) {
            presenter = BalesPresenter(this, requireContext())
        }
        presenter!!.onStart()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Sets mActivity only when the host is MainActivity; showDataError casts this field.
        if (context is MainActivity)
            mActivity = context
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels the presenter's pending work and stops location updates, so no callback reaches
        // a detached fragment.
        presenter?.cancelTasks()
        gpsClient.stopLocationUpdates()
        mActivity = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_bales_fragment, menu)
        // Keeps the menu so the GPS callbacks can swap the icon of the GPS item later.
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_bales_filter -> {
                showHideFilter()
                return true
            }
            R.id.action_bales_gps -> {
                // A second tap turns GPS off. Otherwise GPS starts at once if permission and
                // location are both available; if not, the permission request runs and the result
                // comes back through onGpsPermissionGranted, then checkLocation, then
                // onGpsLocationEnabled, which does the same enabling.
                if (gpsEnabled) {
                    onGpsLocationDisabled()
                } else {
                    if (gpsClient.hasPermission() && gpsClient.isLocationEnabled()) {
                        menuItem.setIcon(R.drawable.ic_gps_enabled)
                        gpsEnabled = true
                        gpsClient.startLocationUpdates()
                        balesMapManager.enableCurrentLocation()
                    } else {
                        gpsClient.checkPermissions(activity as Activity)
                    }
                }
                return true
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
    }

    override fun showBales(balesList: List<Bale>) {
        // Drops any drawn selection before new markers appear. performClick runs the clear
        // listener installed in onMapReady, which also resets drawing.
        requireView().findViewById<Button>(R.id.clearSelBtn).visibility=View.GONE
        requireView().findViewById<Button>(R.id.markCollectedBtn).visibility=View.GONE
        requireView().findViewById<Button>(R.id.deleteSelectedBtn).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.tvPolygonCount).visibility=View.GONE
        requireView().findViewById<Button>(R.id.clearSelBtn).performClick()
        Log.d("SHOW BALES","OK")
        // The cast requires the presenter to pass a mutable list.
        this.mBalesList = balesList as MutableList<Bale>?
        val showPacked= requireView().findViewById<BalesFilterView>(R.id.balesFilterView).isPacked()
        val showCollect= requireView().findViewById<BalesFilterView>(R.id.balesFilterView).isCollected()
        val showPending= requireView().findViewById<BalesFilterView>(R.id.balesFilterView).isPending()
        if (balesList != null) {
            balesMapManager.showMarkers(balesList,showPacked,showCollect,showPending)
        }
    }

    override fun showBalesCount(packedCount: Int?, collectedCount: Int?, pendingCount: Int?) {
        // Fills the three count labels from format strings, passing each count to getString as it
        // was received.
        requireView().findViewById<RelativeLayout>(R.id.llBalesCount)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvPackedCount)?.text =
            getString(R.string.bales_packed_count, packedCount)
        requireView().findViewById<TextView>(R.id.tvCollectedCount)?.text =
            getString(R.string.bales_collected_count, collectedCount)
        requireView().findViewById<TextView>(R.id.tvPendingCount)?.text =
            getString(R.string.bales_pending_count, pendingCount)
    }

    /*********************
     * Map manager
     */
    override fun onMapReady(googleMap: GoogleMap?, s: String) {
        // The map must be stored before the listeners below use it. Bales are first requested with
        // 0L, and the current filter is applied straight after.
        this.mMap = googleMap
        presenter?.fetchBales(0L)
        showBalesByFilter()

        requireView().findViewById<Button>(R.id.clearSelBtn).setOnClickListener {
            // Removes every circle from the map before emptying the list. Emptying first would
            // lose the references and leave the circles on screen.
            clearPoints()
            drawnPoints.clear()
            pathToDraw!!.color(resources.getColor(R.color.white))
            clearDrawnPath()

            mPolygon?.remove()
            drawnPath = null
            mPolygon = null
            pathToDraw = null
            // Discards the old options and starts a fresh white outline, so the next tap begins a
            // new path.
            pathToDraw = PolylineOptions()
            pathToDraw!!.color(resources.getColor(R.color.white))

            requireView().findViewById<Button>(R.id.clearSelBtn).visibility=View.GONE
            requireView().findViewById<Button>(R.id.markCollectedBtn).visibility=View.GONE
            requireView().findViewById<Button>(R.id.deleteSelectedBtn).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.tvPolygonCount).visibility=View.GONE
            mBalesListTemp.clear()
            mBalesIdsListTemp.clear()
            mLatlngList.clear()
            // Ends drawing: the draw button is shown again, and drawStatus=false makes later map
            // taps do nothing until it is pressed.
            requireView().findViewById<Button>(R.id.drawBtn).visibility=View.VISIBLE
            drawStatus=false
        }

        // Map taps count only while drawing. The first tap swaps the draw button for the clear and
        // undo buttons.
        mMap!!.setOnMapClickListener { position ->
            if(drawStatus!!){
            requireView().findViewById<Button>(R.id.drawBtn).visibility=View.GONE
            requireView().findViewById<Button>(R.id.clearSelBtn).visibility=View.VISIBLE
            requireView().findViewById<Button>(R.id.undoBtn).visibility=View.VISIBLE
            handleMapClick(position)}
        }
    }

    // The markers stay as they are on zoom and scroll; the filter decides which are shown.
    override fun onMapZoomOut(lastZoom: Float, newZoom: Float) {
    }

    override fun onMapZoomIn(position: LatLng, lastZoom: Float, newZoom: Float) {
    }

    override fun onMapScroll(position: LatLng, newZoom: Float) {
    }

    // A tap on a marker does not reach the map click listener, so while drawing it adds a vertex
    // at the bale, read with the same precedence as the selection in handleMapClick.
    override fun onBaleMarkerClick(bale: Bale) {
        if (!drawStatus!!) return
        // Uses the collecting position when both of its coordinates are set, otherwise the packing
        // position. A bale with neither adds no vertex.
        val position = if (bale.collectingLatitude != null && bale.collectingLongitude != null) {
            LatLng(bale.collectingLatitude.toDouble(), bale.collectingLongitude.toDouble())
        } else if (bale.packingLatitude != null && bale.packingLongitude != null) {
            LatLng(bale.packingLatitude.toDouble(), bale.packingLongitude.toDouble())
        } else return
        requireView().findViewById<Button>(R.id.drawBtn).visibility=View.GONE
        requireView().findViewById<Button>(R.id.clearSelBtn).visibility=View.VISIBLE
        requireView().findViewById<Button>(R.id.undoBtn).visibility=View.VISIBLE
        handleMapClick(position)
    }

    override fun onMapLongClick(latLng: LatLng) {
        // Centers on the long-pressed point and shows the directions button for it. GPS following
        // is turned off so that location updates do not move the camera away.
        requireView().findViewById<FloatingActionButton>(R.id.fabDirections).visibility = View.VISIBLE
        balesMapManager.centerOnLatLng(latLng)
        gpsClient.stopLocationUpdates()
        gpsEnabled = false
        menu?.findItem(R.id.action_bales_gps)?.setIcon(R.drawable.ic_gps_disabled)

    }

    override fun onCameraMove() {
        // Any camera move hides the directions button and stops GPS following.
        requireView().findViewById<FloatingActionButton>(R.id.fabDirections).visibility = View.GONE
        onGpsLocationDisabled()
    }

    private fun initMap() {
        // Passes this fragment as the listener, so getMapAsync ends in onMapReady here. The cast
        // fails if the layout has no SupportMapFragment with that id.
        balesMapManager = BalesMapManager.newInstance(requireContext(), this)
        val supportMapFragment =
            childFragmentManager.findFragmentById(R.id.fragment_map_bales) as SupportMapFragment
        balesMapManager.getMapAsync(supportMapFragment)
        requireView().findViewById<FloatingActionButton>(R.id.fabDirections).setOnClickListener {
            // Uses the current map center, rather than the long-pressed point, as the destination
            // of a view intent, and hides the button before launching it.
            val latlng = balesMapManager.getLatLngMapCenter()
            val uri = "http://maps.google.com/maps?daddr=${latlng.latitude},${latlng.longitude}"
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(uri)).also {
                    requireView().findViewById<FloatingActionButton>(R.id.fabDirections).visibility =
                        View.GONE

                }
            startActivity(intent)
        }
    }

    /*******************
     * end map manager
     */

    private fun initFilter() {
        // Routes filter changes to onFilteredList.
        requireView().findViewById<BalesFilterView>(R.id.balesFilterView).setListener(this)
    }

    private fun showHideFilter() {
        // Toggles the filter panel, sliding it down to hide it and up to show it.
        if (requireView().findViewById<BalesFilterView>(R.id.balesFilterView).visibility == View.VISIBLE) {
            requireView().findViewById<BalesFilterView>(R.id.balesFilterView).animation =
                AnimationUtils.loadAnimation(context, R.anim.slide_down)
            requireView().findViewById<BalesFilterView>(R.id.balesFilterView).visibility = View.GONE
        } else {
            requireView().findViewById<BalesFilterView>(R.id.balesFilterView).animation =
                AnimationUtils.loadAnimation(context, R.anim.slide_up)
            requireView().findViewById<BalesFilterView>(R.id.balesFilterView).visibility = View.VISIBLE
        }
    }

    override fun onFilteredList(
        startTimestamp: Long?, endTimestamp: Long?,
        packed: Boolean?, collected: Boolean?, pending: Boolean?,
        machinesList: ArrayList<Machine>
    ) {

        // The integer division by 86,400,000 (milliseconds per day) turns the span into whole
        // days. A quotient above 6 refreshes the bales cache and refetches from the start without
        // filtering locally. Both timestamps must be non-null, or the !! throws.
        if (((endTimestamp!! - startTimestamp!!) / (1000 * 60 * 60 * 24)) > 6) {
            val store = ZaldafenStore.client(activity as Context)
            context?.let {
                CacheManager.newInstance(
                    it,
                    store.currentUserId
                ).update(CacheManager.Modules.BALES)
            }
            presenter?.fetchBales(startTimestamp)
        } else {
            val todayDate = Calendar.getInstance()
            todayDate.time = Date()
            // Moves the calendar back 6 days from now. Calendar.add carries across month and year
            // ends.
            todayDate.add(Calendar.DAY_OF_WEEK, -6)

            // Formatting with d-M-yyyy and parsing back drops the time of day, so the comparison
            // below is by calendar day only.
            val inputPattern = "d-M-yyyy"
            val outputPattern = "d-M-yyyy"
            val inputFormat = SimpleDateFormat(inputPattern)

            val sdf1 = SimpleDateFormat(outputPattern)
            val referenceDate = sdf1.format(todayDate.time)

            // Here the start value is multiplied by 1000 before it becomes a Date, so it is
            // treated as seconds.
            val sDate: Date = Date(startTimestamp * 1000)
            val selectedDate = inputFormat.format(sDate)
            val date1 = inputFormat.parse(referenceDate)
            val date2 = inputFormat.parse(selectedDate)

            // date1 is the day 6 days ago. A start more than 6 days back only logs; a start less
            // than 6 days back refreshes the cache and refetches; a start exactly 6 days back only
            // logs. All three cases then filter below.
            if (date1.compareTo(date2) > 0) {
                Log.e("dd", "after")

            } else if (date1.compareTo(date2) < 0) {
                val store = ZaldafenStore.client(activity as Context)
                context?.let {
                    CacheManager.newInstance(
                        it,
                        store.currentUserId
                    ).update(CacheManager.Modules.BALES)
                }
                presenter?.fetchBales(startTimestamp)

                Log.e("dd", "before$startTimestamp")
            } else {
                Log.e("dd", "equal")


                System.out.print("Both dates are equal")
            }

            // Filters the loaded bales by range and machines. This runs only on the short-range
            // branch.
            presenter?.filterBales(startTimestamp, endTimestamp, machinesList)
        }
        // Hides the filter panel after either branch.
        requireView().findViewById<BalesFilterView>(R.id.balesFilterView).visibility = View.GONE
    }

    /*******
     * Location listener
     */
    override fun onGpsPermissionNotGranted() {
        Log.d(TAG, "onGpsPermissionNotGranted")
        gpsEnabled = false
        // Marks GPS as off and resets the icon when permission is refused.
        menu?.findItem(R.id.action_bales_gps)?.setIcon(R.drawable.ic_gps_disabled)
    }

    override fun onGpsPermissionGranted() {
        Log.d(TAG, "onGpsPermissionGranted")
        // Continues the permission chain: the location-settings check reports back through
        // onGpsLocationEnabled or onGpsLocationDisabled.
        gpsClient.checkLocation(activity as Activity)
    }

    override fun onGpsLocationEnabled() {
        Log.d(TAG, "onGpsLocationEnabled")
        // Does the same enabling as the menu path once settings allow it.
        gpsEnabled = true
        menu?.findItem(R.id.action_bales_gps)?.setIcon(R.drawable.ic_gps_enabled)
        gpsClient.startLocationUpdates()
        balesMapManager.enableCurrentLocation()
    }

    override fun onGpsLocationDisabled() {
        Log.d(TAG, "onGpsLocationDisabled")
        // Also used by the menu toggle and by onCameraMove to stop following.
        gpsEnabled = false
        menu?.findItem(R.id.action_bales_gps)?.setIcon(R.drawable.ic_gps_disabled)
        gpsClient.stopLocationUpdates()
    }

    override fun onGpsLocationNotGranted() {
        Log.d(TAG, "onGpsLocationNotGranted")
    }

    override fun onUpdateLocation(location: Location?) {
        Log.d(TAG, "onUpdateLocation")
        // The location must not be null, or the !! throws. The camera is centered on it at a fixed
        // zoom of 17.
        val lat = location!!.latitude
        val lon = location.longitude
        val position = LatLng(lat, lon)
        balesMapManager.centerOnLatLng(position, 17f)
    }

    override fun onGetLastLocation(location: Location?) {
        Log.d(TAG, "onGetLastLocation")
        val lat = location!!.latitude
        val lon = location.longitude
        val position = LatLng(lat, lon)
        balesMapManager.centerOnLatLng(position, 17f)
    }

    /*******
     * end location listener
     */


    private fun handleMapClick(position: LatLng) {
         // When a previous selection is still showing, the clear listener resets everything first,
         // and this tap is then handled as the first vertex of a new outline.
         if ( requireView().findViewById<TextView>(R.id.tvPolygonCount).visibility== View.VISIBLE){
             requireView().findViewById<Button>(R.id.clearSelBtn).performClick()
        }
        // A tap within 30 m of the first point closes the polygon and selects the bales inside it
        if (drawnPoints.size > 2) {
            val firstPoint = drawnPoints[0]
            val firstPosition = firstPoint.center
            val results = FloatArray(1)
            Location.distanceBetween(
                position.latitude, position.longitude,
                firstPosition.latitude, firstPosition.longitude, results
            )
            if (results[0] < 30) {
                // Closes the outline at the exact first position rather than at the tap. The
                // invisible circle at the tap gives undo one entry to remove.
                pathToDraw!!.add(firstPosition)
                val cir_op = CircleOptions()
                cir_op.center(position)
                cir_op.visible(false)
                drawnPoints.add(mMap!!.addCircle(cir_op))
                clearDrawnPath()
                drawnPath = mMap!!.addPolyline(pathToDraw!!)
                // clickable, strokeWidth, fillColor, strokeColor
                val polygonOptions = MapUtilities.newPolygonOptions(
                    true,
                    3f,
                    mSelectedField, mSelectedField
                )
                mLatlngList.clear()
                // Stops before the last index to skip the invisible closing circle. With A, B, C
                // plus the closing circle, the size is 4 and the indices used are 0 to 2.
                for (p in 0 until drawnPoints.size - 1) {
                    mLatlngList.add(drawnPoints[p].center)
                    polygonOptions.add(drawnPoints[p].center)
                }
                mPolygon = mMap!!.addPolygon(polygonOptions)

                // Tests each bale at its collecting position if both coordinates are set,
                // otherwise at its packing position. Bales with neither are skipped.
                // containsLocation is called with geodesic edges.
                for (i in 0..mBalesList!!.size - 1) {
                    if (mBalesList!![i].collectingLatitude!=null && mBalesList!![i].collectingLongitude!=null) {
                        val position1 =
                            LatLng(
                                mBalesList!![i].collectingLatitude!!.toDouble(),
                                mBalesList!![i].collectingLongitude!!.toDouble()
                            )
                        if (PolyUtil.containsLocation(position1, mLatlngList, true)) {
                            mBalesListTemp.add(mBalesList!![i])
                            mBalesIdsListTemp.add("${mBalesList!![i].baleId}")

                        }
                    }else if (mBalesList!![i].packingLatitude!=null&& mBalesList!![i].packingLongitude!=null){
                        val position1 =
                            LatLng(
                                mBalesList!![i].packingLatitude!!.toDouble(),
                                mBalesList!![i].packingLongitude!!.toDouble()
                            )
                        if (PolyUtil.containsLocation(position1, mLatlngList, true)) {
                            mBalesListTemp.add(mBalesList!![i])
                            mBalesIdsListTemp.add("${mBalesList!![i].baleId}")
                        }
                    }

                }
                // Shows the count and the action buttons only when at least one bale lies inside
                // the polygon.
                if (mBalesListTemp.isNotEmpty()){
                    requireView().findViewById<TextView>(R.id.tvPolygonCount).visibility=View.VISIBLE
                    requireView().findViewById<Button>(R.id.clearSelBtn).visibility=View.VISIBLE
                    requireView().findViewById<Button>(R.id.markCollectedBtn).visibility=View.VISIBLE
                    requireView().findViewById<Button>(R.id.deleteSelectedBtn).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvPolygonCount).text="Selected area has ${mBalesListTemp.size} packets"
                }
                else{
                    requireView().findViewById<TextView>(R.id.tvPolygonCount).visibility=View.GONE

                }

                // Ends this tap here, so the closing tap adds no visible vertex.
                drawn = true
                return
            }
        }
        // An ordinary tap appends a vertex, redraws the whole polyline, and marks the tap with a
        // white circle of 4 m radius.
        pathToDraw?.add(position)
        clearDrawnPath()
        if (pathToDraw != null) {
            drawnPath = mMap!!.addPolyline(pathToDraw!!)
        }
        val cir_op = CircleOptions()
        cir_op.center(position)
        cir_op.radius(4.0)
        cir_op.fillColor(Color.WHITE)
        cir_op.strokeColor(Color.GRAY)
        drawnPoints.add(mMap!!.addCircle(cir_op))
    }

    private fun clearDrawnPath() {
        // Removes the polyline from the map but keeps the reference, which the next addPolyline
        // replaces.
        if (drawnPath != null) {
            drawnPath?.remove()
        }
    }

    private fun resetPathToDraw() {
        // Replaces the options with an empty white outline; callers re-add any points they keep.
        pathToDraw = PolylineOptions()
        pathToDraw!!.color(resources.getColor(R.color.white))
    }

    private fun handleUndoButtonClick(undoButton: Button) {
        // Undo first drops the polygon and the whole selection, then hides the action buttons,
        // whatever is removed next.
        clearPolygon()
        drawn = false
        mBalesListTemp.clear()
        mBalesIdsListTemp.clear()
        mLatlngList.clear()
        requireView().findViewById<Button>(R.id.markCollectedBtn).visibility=View.GONE
        requireView().findViewById<Button>(R.id.deleteSelectedBtn).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.tvPolygonCount).visibility=View.GONE
        if (drawnPoints != null && drawnPoints.size > 0) {
            // Removes the last circle and the last outline point together, keeping them in step.
            // After a closing tap, these are the invisible circle and the repeated first point, so
            // one undo reopens the outline.
            drawnPoints[drawnPoints.size - 1].remove()
            drawnPoints.removeAt(drawnPoints.size - 1)
            clearDrawnPath()
            val points = pathToDraw!!.points
            points.removeAt(points.size - 1)
            if (points.size == 0)
                undoButton.visibility = View.GONE
            // Copies the remaining points into fresh options and draws them again. The undo button
            // hides once no point is left.
            resetPathToDraw()


            for (position in points) {
                pathToDraw!!.add(position)
            }

            drawnPath = mMap!!.addPolyline(pathToDraw!!)

        } else {
            undoButton.visibility = View.GONE
        }

    }

    private fun clearPolygon() {
        // Removes the polygon from the map and forgets it, so a second call does nothing.
        if (mPolygon != null) {
            mPolygon!!.remove()
            mPolygon = null
        }

    }

    private fun clearPoints() {
        if (drawnPoints != null) {
            // Removes the circles from the map only. The caller empties drawnPoints afterwards.
            for (i in 0..drawnPoints.size - 1) {
                drawnPoints[i].remove()
            }
        }

    }

    override fun showDataError() {
        // Uses mActivity, which is set only for a MainActivity host.
        Util.showToast(mActivity as Context, R.string.error_fetching_data)
    }

    override fun showBalesByFilter() {
        // Hides the selection buttons and the count before a new filter is applied.
        if (requireView().findViewById<Button>(R.id.clearSelBtn) != null) {
            requireView().findViewById<Button>(R.id.clearSelBtn).visibility = View.GONE
        }
        if (requireView().findViewById<Button>(R.id.markCollectedBtn) != null) {
            requireView().findViewById<Button>(R.id.markCollectedBtn).visibility = View.GONE
        }
        if (requireView().findViewById<Button>(R.id.deleteSelectedBtn) != null) {
            requireView().findViewById<Button>(R.id.deleteSelectedBtn).visibility = View.GONE
        }
        if (requireView().findViewById<TextView>(R.id.tvPolygonCount) != null) {
            requireView().findViewById<TextView>(R.id.tvPolygonCount).visibility = View.GONE
        }
        // Takes the range from the filter view and the machines checked in its list adapter, which
        // is cast to MachinesListAdapter. If there is no start timestamp, nothing is filtered.
        val from = requireView().findViewById<BalesFilterView>(R.id.balesFilterView)?.getStartTimeStamp()
        val to = requireView().findViewById<BalesFilterView>(R.id.balesFilterView)?.getEndTimeStamp()
        var machines = arrayListOf<Machine>()
        if (requireView().findViewById<RecyclerView>(R.id.rvMachines) != null) {
            val adapter = requireView().findViewById<RecyclerView>(R.id.rvMachines).adapter
            val mAdapter: MachinesListAdapter = adapter as MachinesListAdapter
            machines = mAdapter.getItemsChecked()
        }
        from?.let { presenter?.filterBales(it.toLong(), to, machines) }
    }
}
