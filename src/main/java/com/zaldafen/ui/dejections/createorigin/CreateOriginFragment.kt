/*
 * Shows a satellite map of the device's position so the user can confirm it as a new origin,
 * acting as the View of CreateOriginContracts with CreateOriginPresenter holding the logic.
 * Location permission is checked at creation; once granted, a LocationManager client is connected
 * and its updates flow through mLocationCallback into presenter.updateLocation. The confirm button
 * asks the presenter for entities, which leads to an entity-choice dialog, a prompt to create an
 * entity, or navigation through MainActivity. Updates are stopped before leaving for another
 * screen and in onStop, and mUpdatesStopped lets onResume restart them.
 */
package com.zaldafen.ui.dejections.createorigin

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import com.zaldafen.R
import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.requests.CreateOriginPointRequest
import com.zaldafen.ui.PermissionsManager
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.util.LocationManager
import com.zaldafen.ui.util.MapUtilities
import com.zaldafen.ui.view.FormInputView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.text.SimpleDateFormat
import java.util.Date

/**
 * This fragment displays a view where the user can confirm the origin creation.
 *
 * Use the [CreateOriginFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CreateOriginFragment : BaseFragment(), CreateOriginContracts.View, OnMapReadyCallback {

    /**
     * Created lazily in onStart and cleared in onDestroy, so the many presenter!! calls assume
     * onStart has run since the last onDestroy.
     */
    private var presenter: CreateOriginContracts.Presenter? = null
    private var mInputCoordinates: FormInputView? = null
    private var mInputPrecision: FormInputView? = null
    private var mInputDate: FormInputView? = null

    private var mButtonConfirm: Button? = null

    private var mMap: GoogleMap? = null

    /**
     * Set only when the host is a MainActivity; navigation and dismissal go through it.
     */
    protected var mActivity: MainActivity? = null

    /**
     * Replaced by a new instance on every initLocationManager call; its client is what
     * stopLocationUpdates detaches the callback from.
     */
    private var mLocationManager: LocationManager? = null

    // Set while the location updates are stopped, so that onResume starts them again only then.
    private var mUpdatesStopped = false

    /**
     * A single callback instance is shared by requestLocationUpdates and removeLocationUpdates, so
     * removal matches what was registered.
     */
    var mLocationCallback: LocationCallback? = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            if (locationResult.locations != null && mMap != null) {
                // Each location in a batch clears the map before it is passed on, so markers drawn
                // for an earlier location in the same batch are removed by the next.
                for (location in locationResult.locations) {
                    run {
                        // Locations that arrive before onMapReady has stored the map are skipped.
                        mMap!!.clear()
                        // Latitude and longitude come as doubles and are narrowed to Float;
                        // accuracy is already a Float.
                        presenter!!.updateLocation(
                                location.latitude.toFloat(),
                                location.longitude.toFloat(),
                                location.accuracy)

                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Runs after onAttach, so mActivity is already set if initLocationManager starts
        // immediately.
        checkLocationPermissions()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.confirm_location, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_refresh -> {
                // Consumes the event so the menu item is not handled further.
                refreshPosition()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_confirm_origin_point, container, false)
        mInputCoordinates = root.findViewById(R.id.coordinates)
        mInputPrecision = root.findViewById(R.id.precision)
        mInputDate = root.findViewById(R.id.date)
        mButtonConfirm = root.findViewById(R.id.btn_confirm)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
    }

    private fun initComponents() {
        // Looking the map up by tag first keeps a recreated view from adding a second map
        // fragment.
        var mapFragment = childFragmentManager.findFragmentByTag("mapFragment") as SupportMapFragment?
        if (mapFragment == null) {
            mapFragment = SupportMapFragment()
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.map, mapFragment, "mapFragment")
            fragmentTransaction.commit()
            // Runs the add at once, so the map fragment exists before getMapAsync is called on it.
            childFragmentManager.executePendingTransactions()
        }
        mapFragment.getMapAsync(this)

        mButtonConfirm!!.setOnClickListener {
            // Confirming does not create the origin directly; the presenter first looks up
            // entities and then drives one of the dialogs or screens below.
            presenter!!.searchEntities()
        }
    }

    override fun onStart() {
        super.onStart()
        // Reused across stop and start cycles; a new presenter is made only after onDestroy has
        // cleared it.
        if (presenter == null) {
            presenter = CreateOriginPresenter(context, this)
        }
        presenter!!.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
        // Sets mUpdatesStopped so the next onResume restarts updates.
        stopLocationUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        stopLocationUpdates()
        presenter = null
    }

    override fun onResume() {
        super.onResume()
        // Relies on onStart having created the presenter.
        presenter!!.onResume()
        // Updates stop when the create-entity screen opens on top of this one and in onStop; shown
        // again, it receives the position again. Updates that were left running, as on the first
        // show, keep their one client.
        if (mLocationManager != null && mUpdatesStopped) {
            initLocationManager()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.mMap = googleMap
        // Satellite imagery is used for the confirmation map.
        this.mMap!!.mapType = GoogleMap.MAP_TYPE_SATELLITE
        // The presenter learns of the map only here; until then mLocationCallback ignores
        // locations.
        presenter!!.onMapReady()
    }

    override fun centerMapAtCoordinates(latitude: Float, longitude: Float, precision: Float, date: Date?) {
        val latLng = LatLng(latitude.toDouble(), longitude.toDouble())
        // Zoom level 16 is applied on every move, resetting any zoom the user chose.
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        mMap!!.addMarker(MarkerOptions().position(latLng).title(latLng.toString()))
        // Shown as "latitude, longitude", for example 40.1, -3.5 appears as "40.1, -3.5".
        mInputCoordinates!!.text = "$latitude, $longitude"
        mInputPrecision!!.text = precision.toString()
        // Formats as year-month-day and 24-hour hours:minutes in the device's default locale.
        mInputDate!!.text = SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)
    }

    override fun dismiss() {
        stopLocationUpdates()
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the activity's back
        // stack.
        mActivity!!.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun confirmOrigin(originRequest: CreateOriginPointRequest?) {
        displayConfirmationScreen(originRequest)
    }

    override fun noEntitiesFounded() {
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle(getString(R.string.create_entity))
        builder.setMessage(getString(R.string.create_entity_not_found))
        builder.setPositiveButton(getString(R.string.general_accept)) { _, _ -> displayCreateEntityScreen() }
        // Cancelling only closes the dialog; the user stays on the map.
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    override fun showEntityList(entities: List<Entity>?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.create_entity_choose_title))
        // ArrayAdapter labels each row with the Entity's toString.
        val adapter = ArrayAdapter<Entity>(requireContext(), android.R.layout.select_dialog_singlechoice)
        // A null list leaves the adapter empty, showing a dialog with only the cancel button.
        entities?.let { adapter.addAll(it) }

        // Set listeners
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
        // The tapped row's Entity is handed to the presenter, which decides the next screen.
        builder.setAdapter(adapter) { _, which -> presenter!!.createOrigin(adapter.getItem(which) as Entity) }
        builder.show()
    }

    override fun showCompleteLiveStockFarm(id: Long) {
        mActivity!!.showLiveStockScreen(id)
    }

    /**
     * Displays a view to create a new entity.
     */
    private fun displayCreateEntityScreen() {
        // Guarded so a dialog callback arriving while the fragment is paused or detached does not
        // navigate.
        if (mActivity != null && isResumed) {
            // Stopping first sets mUpdatesStopped, so returning to this screen restarts updates in
            // onResume.
            stopLocationUpdates()
            // The current latitude and longitude are passed so the entity screen starts from the
            // same place.
            mActivity?.displayCreateOriginEntityScreen(presenter!!.getLatitude(), presenter!!.getLongitude())
        }
    }

    /**
     * Displays the screen to create the origin with the given request.
     *
     * @param request the origin request to pass to the new view, nothing is shown if null
     */
    fun displayConfirmationScreen(request: CreateOriginPointRequest?) {
        if (mActivity != null && isResumed) {
            stopLocationUpdates()
            // A null request stops updates but navigates nowhere.
            request?.let {
                mActivity?.displayCreateOriginScreen(request)
            }
        }
    }

    private fun refreshPosition() {
        // Restarting the presenter and rechecking permissions builds a new LocationManager when
        // permission is held, which requests fresh updates.
        presenter!!.onStart()
        checkLocationPermissions()
    }

    private fun checkLocationPermissions() {
        // Missing any of the listed permissions triggers the request; the answer arrives in
        // onRequestPermissionsResult with the LOCATION code.
        if (!PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, requireContext())) {
            requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, LOCATION)
        } else if (PermissionsManager.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, requireContext())) {
            initLocationManager()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first result is checked; a denial leaves the map without location updates.
            LOCATION -> if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                initLocationManager()
            }
        }
    }

    private fun initLocationManager() {
        // Detaches the callback from any previous client before a new manager replaces it, so two
        // clients never feed the same callback.
        stopLocationUpdates()
        // Cleared after the stop call, since that call sets it; onResume then skips a restart
        // while these updates run.
        mUpdatesStopped = false
        mLocationManager = LocationManager(mActivity)
        mLocationManager!!.init(object : GoogleApiClient.ConnectionCallbacks {
            @SuppressLint("MissingPermission")
            override fun onConnected(bundle: Bundle?) {
                val locationRequest = MapUtilities.newLocationRequest()

                // With no context the permission check is skipped and the request proceeds.
                if (context != null) {
                    if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Neither fine nor coarse location granted, so no updates are requested.
                        return
                    }
                }

                mLocationCallback?.let {
                    mLocationManager!!.client!!.requestLocationUpdates(locationRequest, it, null)
                }
            }

            override fun onConnectionSuspended(cause: Int) {
            }
        })
    }

    private fun stopLocationUpdates() {
        // Set even when no client exists yet, which only matters once a manager has been created.
        mUpdatesStopped = true
        if (mLocationManager != null && mLocationManager!!.client != null) {
            if (mLocationManager!!.client != null) {
                // Detaches the shared callback; the client itself is kept and replaced on the next
                // initLocationManager.
                mLocationCallback?.let { mLocationManager!!.client?.removeLocationUpdates(it) }
            }
        }
    }

    companion object {
        /**
         * Request code that ties requestPermissions to its result in onRequestPermissionsResult.
         */
        private const val LOCATION = 57

        /**
         * Creates a new instance of this fragment with the given request as argument.
         *
         * @param request the request data to redirect, not required.
         * @return a new instance of fragment CreateOriginFragment.
         */
        fun newInstance(request: CreateOriginPointRequest?): CreateOriginFragment {
            val fragment = CreateOriginFragment()
            val args = Bundle()
            // Stored under the key "request"; a null request is stored as null.
            args.putSerializable("request", request)
            fragment.arguments = args
            return fragment
        }

        /**
         * Creates a new instance of this fragment with empty arguments.
         *
         * @return a new instance of fragment CreateOriginFragment.
         */
        @JvmStatic
        fun newInstance(): CreateOriginFragment {
            val fragment = CreateOriginFragment()
            // An empty Bundle is set so arguments is never null for this instance.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
