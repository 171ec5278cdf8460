/*
 * Shows a destination point on a satellite map with its coordinates, precision and recorded time,
 * and lets the user confirm it or, for field points, record a GPS trail. The fragment is the view
 * half of a presenter that is created in onStart, given the request from the arguments in
 * onResume, and calls back into centerMapAtCoordinates and displayDestinationPoint. Fixes reach
 * mLocationCallback through the connection callback that initLocationManager registers. Outside
 * tracking, location updates stop and each fix of the batch goes to the presenter's
 * updateLocation. In tracking mode a fix becomes a trail point, with mIsTrackingGPSTrailing and
 * mGPSTrackingPaused, set by the start/pause and stop buttons, choosing the path.
 */
package com.zaldafen.ui.dejections.confirmdestination

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import com.zaldafen.R
import com.zaldafen.domain.requests.CreateDestinationPointRequest
import com.zaldafen.ui.PermissionsManager
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.util.LocationManager
import com.zaldafen.ui.util.MapUtilities
import com.zaldafen.ui.view.FormInputView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.text.SimpleDateFormat

class ConfirmDestinationFragment : BaseFragment(), ConfirmDestinationContracts.View {
    private var mInputCoordinates: FormInputView? = null
    private var mInputPrecision: FormInputView? = null
    private var mInputDate: FormInputView? = null
    private var mButtonConfirm: Button? = null
    private var mButtonStartTracking: Button? = null
    private var mButtonStopTracking: Button? = null
    private var mMap: GoogleMap? = null
    private var mLocationManager: LocationManager? = null
    /**
     * True from startGPSTracking until stopGPSTracking, and pausing leaves it set. It selects the
     * trailing request in onConnected and the trail path in mLocationCallback.
     */
    private var mIsTrackingGPSTrailing = false
    /**
     * Starts true, so no circles are drawn or points sent until tracking starts. While true,
     * onTrailPointReceived only moves the camera.
     */
    private var mGPSTrackingPaused = true
    private var mLastUserLocation: LatLng? = null

    private var presenter: ConfirmDestinationContracts.Presenter? = null

    /**
     * Example: a batch of three fixes in trail mode handles only the first, because of the return.
     * Outside trail mode all three are handled in turn, each clearing the map and calling
     * updateLocation, so the last one is the final point sent.
     */
    var mLocationCallback: LocationCallback? = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Locations that arrive before the map is ready are skipped.
            if (mMap == null) return
            for (location in locationResult.locations) {
                mLastUserLocation = LatLng(location.latitude, location.longitude)
                if (mIsTrackingGPSTrailing) {
                    onTrailPointReceived(location)
                    return
                } else {
                    // Stopping here makes a non-trail fix one-shot; another fix needs
                    // refreshPosition or a new connection.
                    stopLocationUpdates()
                    mMap!!.clear()
                    presenter!!.updateLocation(location.latitude.toFloat(), location.longitude.toFloat())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the system never calls onCreateOptionsMenu, so the refresh action
        // would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.confirm_location, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Refresh reruns the permission check, which builds a new location manager and so asks
            // for a fresh fix.
            R.id.action_refresh -> {
                refreshPosition()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_confirm_destination_point, container, false)
        // These views are kept in nullable fields and later read with !!, so the handlers below
        // work only once onCreateView has run.
        this.mInputCoordinates = view.findViewById(R.id.coordinates)
        this.mInputPrecision = view.findViewById(R.id.precision)
        this.mInputDate = view.findViewById(R.id.date)
        this.mButtonConfirm = view.findViewById(R.id.btn_confirm)
        this.mButtonStartTracking = view.findViewById(R.id.btn_start)
        this.mButtonStopTracking = view.findViewById(R.id.btn_stop)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initComponents()
    }

    private fun initComponents() {
        val childFragmentManager = this.childFragmentManager
        // Looking the map up by tag reuses a child fragment restored by the system instead of
        // adding a second map into the same container.
        var mapFragment = childFragmentManager.findFragmentByTag("mapFragment") as SupportMapFragment?

        if(mapFragment == null){
            mapFragment = SupportMapFragment()
            val ft = childFragmentManager.beginTransaction()
            ft.add(R.id.map, mapFragment,"mapFragment")
            ft.commit()
            // Running the transaction now attaches the new map fragment before getMapAsync is
            // called on it.
            childFragmentManager.executePendingTransactions()
        }

        // The presenter!! calls in this async callback depend on onStart having created the
        // presenter before the map is ready.
        mapFragment.getMapAsync { googleMap ->
            mMap = googleMap

            if (PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, this.requireContext())) {
                // If neither permission is actually granted, the return also skips setting the
                // satellite map type and the presenter's onMapReady.
                if (ActivityCompat.checkSelfPermission(this.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return@getMapAsync
                }
                mMap!!.isMyLocationEnabled = true
            }
            googleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
            checkLocationPermissions()
            presenter!!.onMapReady()
        }

        mButtonConfirm!!.setOnClickListener { presenter!!.createDestination() }

        // One button toggles tracking: when paused it starts, otherwise it pauses. Without coarse
        // permission it only asks for permissions.
        mButtonStartTracking!!.setOnClickListener {
            if (PermissionsManager.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, this.requireContext())) {
                if (mGPSTrackingPaused)
                    startGPSTracking()
                else
                    pauseGPSTracking()
            }
            else
                checkLocationPermissions()
        }

        mButtonStopTracking!!.setOnClickListener { stopGPSTracking() }
    }

    override fun onStart() {
        super.onStart()
        // The presenter is built once and survives stop/start cycles; onDestroy is the only place
        // that clears it.
        if (presenter == null)
            presenter = ConfirmDestinationPresenter(requireContext(), this)
        presenter!!.onStart()
    }

    override fun onStop() {
        super.onStop()
        if (presenter != null)
            presenter!!.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null)
            presenter!!.onDestroy()
        // Removing updates here stops the callback from reaching a destroyed view or a null
        // presenter.
        stopLocationUpdates()
        presenter = null
    }

    override fun onResume() {
        super.onResume()
        val arguments = requireArguments()
        // The key must match the one newInstance writes.
        val request: CreateDestinationPointRequest? = arguments.getSerializable("request") as CreateDestinationPointRequest?
        presenter!!.setRequest(request!!)

        request?.let {
            // A zero in either coordinate counts as unset, so (0, 12.5) also triggers a fresh fix.
            if(it.latitude == 0f || it.longitude == 0f)
                refreshPosition()
        }

        presenter!!.onResume()
    }

    override fun centerMapAtCoordinates(latitude: Float, longitude: Float) {
        val current = LatLng(latitude.toDouble(), longitude.toDouble())

        // Zoom 16 is the level also used for trail points, so the view stays at the same scale.
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 16f))
        mMap!!.addMarker(MarkerOptions().position(current).title(current.toString()))
    }

    override fun displayDestinationPoint(request: CreateDestinationPointRequest) {
        mInputCoordinates!!.text = request!!.latitude.toString() + ", " + request.longitude
        mInputPrecision!!.text = request.precision.toString()

        // The pattern uses the device's default locale and time zone, so the shown time follows
        // device settings.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date = format.format(request.recorded_at)
        mInputDate!!.text = date

        // Field requests swap the confirm button for the two tracking buttons; for other requests
        // the layout's own visibility is kept.
        if (request.isField) {
            mButtonConfirm!!.visibility = View.GONE
            mButtonStartTracking!!.visibility = View.VISIBLE
            mButtonStopTracking!!.visibility = View.VISIBLE
        }
    }

    private fun onTrailPointReceived(location: Location) {
        val newLocation = LatLng(location.latitude, location.longitude)
        // The camera follows every fix that arrives in trail mode, paused or not; only the drawing
        // and the upload are skipped while paused.
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 16f))

        if (mGPSTrackingPaused)
            return

        // Each recorded point is a white circle with a 5 m radius, so the path shows as a chain of
        // dots.
        mMap!!.addCircle(CircleOptions().center(newLocation).radius(5.0).strokeColor(Color.WHITE).fillColor(Color.WHITE))
        presenter!!.sendTrailPoint(location)
    }

    override fun dismiss() {
        if (activity != null) {
            // A null name with the inclusive flag pops every entry from the activity's back stack,
            // not just this fragment.
            requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun refreshPosition() {
        checkLocationPermissions()
    }

    /**
     * A missing permission leads to a request whose answer arrives in onRequestPermissionsResult.
     * Otherwise every call creates a new LocationManager and a new connection.
     */
    private fun checkLocationPermissions() {
        if (!PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, this.requireContext())) {
            requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, LOCATION)
        } else {
            if (PermissionsManager.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, this.requireContext()))
                initLocationManager()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked, and a grant only enables the map's my-location layer;
        // updates start on a later checkLocationPermissions.
        if (requestCode == LOCATION && grantResults.size > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mMap!!.isMyLocationEnabled = true
            }
        }
    }

    /**
     * The flags are set before checkLocationPermissions, so the onConnected that follows picks the
     * trailing request and routes fixes to onTrailPointReceived.
     */
    private fun startGPSTracking() {
        Log.i(TAG, "Start GPS Tracking")
        presenter!!.onStartTracking()
        mIsTrackingGPSTrailing = true
        mGPSTrackingPaused = false
        checkLocationPermissions()
        mButtonStartTracking!!.text = getString(R.string.pause_gps_tracking)
        mButtonStopTracking!!.isEnabled = true
        mButtonStopTracking!!.setBackgroundColor(resources.getColor(R.color.primaryColor))
    }

    /**
     * mIsTrackingGPSTrailing stays true, so pressing start again resumes the same trail with the
     * trailing request.
     */
    private fun pauseGPSTracking() {
        Log.i(TAG, "Pause GPS Tracking")

        mGPSTrackingPaused = true
        stopLocationUpdates()

        mButtonStartTracking!!.text = getString(R.string.start_gps_tracking)

        presenter!!.onPauseTracking()
    }

    private fun stopGPSTracking() {
        Log.i(TAG, "Stop GPS Tracking")
        // The marker at the last received fix marks where the trail ended; with no fix yet, no
        // marker is added.
        if (mLastUserLocation != null)
            mMap!!.addMarker(MarkerOptions().position(mLastUserLocation!!).title(mLastUserLocation.toString()))

        mIsTrackingGPSTrailing = false
        mGPSTrackingPaused = true
        stopLocationUpdates()
        mButtonStartTracking!!.text = getString(R.string.start_gps_tracking)

        presenter!!.onStopTracking()
    }

    private fun initLocationManager() {
        // The context comes from mActivity, which BaseFragment holds.
        mLocationManager = LocationManager(mActivity as Context)
        mLocationManager!!.init(object : GoogleApiClient.ConnectionCallbacks {
            override fun onConnected(bundle: Bundle?) {
                // With no connection hint and the map ready, the passive provider's last known
                // location, if any, seeds the point at once before updates start, unless a trail
                // is being recorded.
                if (bundle == null) {
                    if (mActivity == null) return
                    val locationManager = mActivity!!.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
                    val location = locationManager.getLastKnownLocation(android.location.LocationManager.PASSIVE_PROVIDER)
                    if (location != null && mMap != null && !mIsTrackingGPSTrailing) {
                        val longitude = location.longitude
                        val latitude = location.latitude

                        mMap!!.clear()
                        presenter!!.updateLocation(latitude.toFloat(), longitude.toFloat())
                    }
                    // The request type follows the mode: the plain location request outside
                    // tracking, the trailing request during it.
                    var mLocationRequest: LocationRequest? = null
                    if (!mIsTrackingGPSTrailing) {
                        if (MapUtilities.newLocationRequest() != null)
                            mLocationRequest = MapUtilities.newLocationRequest()
                    } else {
                        if (MapUtilities.newTrailingRequest() != null)
                            mLocationRequest = MapUtilities.newTrailingRequest()
                    }
                    if (mLocationCallback != null) mLocationManager!!.client!!.requestLocationUpdates(mLocationRequest, mLocationCallback, null)
                } else {
                    // With a connection hint, no last known location is used; updates are
                    // requested straight away with the request for the current mode.
                    val mLocationRequest: LocationRequest = if (!mIsTrackingGPSTrailing) MapUtilities.newLocationRequest() else MapUtilities.newTrailingRequest()
                    if (mLocationCallback != null) mLocationManager!!.client!!.requestLocationUpdates(mLocationRequest, mLocationCallback, null)
                }
            }

            override fun onConnectionSuspended(i: Int) {}
        })
    }

    private fun stopLocationUpdates() {
        // Before initLocationManager has run, or once the client is gone, this does nothing, so it
        // can be called from any lifecycle step.
        if (mLocationManager != null && mLocationManager!!.client != null && mLocationCallback != null) mLocationManager!!.client!!.removeLocationUpdates(mLocationCallback)
    }

    companion object {
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
         */
        private const val LOCATION = 57

        @JvmStatic
        fun newInstance(request: CreateDestinationPointRequest?): ConfirmDestinationFragment {
            val args = Bundle()
            args.putSerializable("request", request)
            val fragment = ConfirmDestinationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
