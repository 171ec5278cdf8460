/*
 * Shows the destination type choice for a dejection whose origin id arrives in the arguments. It
 * builds a CreateDestinationPointRequest that MainActivity shows for confirmation. A location
 * callback keeps the latest position and accuracy; updates begin once location permission is
 * granted and the client connects, stop in onStop and resume in onStart. The field option builds a
 * request at once, while the others option asks the presenter to search entities near the last
 * position. The View methods noEntitiesFounded, showEntityList and
 * createDestinationRequest(entity) let the presenter report back. The presenter is created in
 * onStart and released in onDestroy.
 */
package com.zaldafen.ui.dejections.destinationtype

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.Toast

import com.zaldafen.R
import com.zaldafen.domain.model.DejectionDestinationType
import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.requests.CreateDestinationPointRequest
import com.zaldafen.ui.PermissionsManager
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.util.LocationManager
import com.zaldafen.ui.util.MapUtilities
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson

import java.util.Date

/**
 * Screen for choosing the destination type of a dejection.
 */
class DestinationTypeFragment : BaseFragment(), DestinationTypeContracts.View {
    private var mLocationManager: LocationManager? = null
    private var mLastUserLocation: LatLng? = null
    /**
     * When one result holds several locations, the loop leaves the last one in mLastUserLocation
     * and mLocationAccuracy; until any arrives, these stay null and 0.
     */
    var mLocationCallback: LocationCallback? = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            if (locationResult.locations != null) {
                for (location in locationResult.locations) {
                    mLastUserLocation = LatLng(location.latitude, location.longitude)
                    mLocationAccuracy = location.accuracy
                }
            }
        }
    }
    private var presenter: DestinationTypeContracts.Presenter? = null
    private var mLocationAccuracy = 0.0f
    /**
     * Stays 0 when no arguments bundle is set; newInstance stores it under the same key.
     */
    private var originId: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission check runs before the arguments are read; with permission already
        // granted, it starts the location manager immediately.
        checkLocationPermissions()
        arguments?.let {
            originId = it.getInt("origin_id")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_destination_type, container, false)

        val btnFields = view.findViewById<RadioButton>(R.id.rb_field)
        val btnOthers = view.findViewById<RadioButton>(R.id.rb_others)


        view.findViewById<View>(R.id.btn_submit).setOnClickListener {
            // Field is tested first; a click with neither option checked only shows a toast.
            if (btnFields.isChecked) {
                // Field destinations carry the FIELD kind, no code and no entity id.
                createDestinationRequest(DejectionDestinationType.FIELD.value,null)
            } else if (btnOthers.isChecked) {
                // The search uses the last known position, which is still null if no location has
                // arrived.
                presenter!!.searchEntities(mLastUserLocation)

            } else {
                Toast.makeText(context, getString(R.string.destination_type_not_selected), Toast.LENGTH_LONG).show()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Created once and kept across stop and start, so onStop can reach it; onDestroy clears
        // it.
        if (presenter == null) {
            presenter = DestinationTypePresenter(context, this)
        }
        // Re-registers the callback that onStop removed; this needs a location manager, which
        // exists only after the permission check has started one.
        if (mLocationManager != null && mLocationManager!!.client != null && mLocationCallback != null) {
            mLocationManager!!.client.requestLocationUpdates(MapUtilities.newLocationRequest(), mLocationCallback, null)
        }
    }

    override fun onStop() {
        super.onStop()
        presenter!!.onStop()
        stopLocationUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter!!.onDestroy()
        }
        presenter = null
    }

    override fun noEntitiesFounded() {
        // Accepting opens the entity creation screen, which stays closed while no location is
        // known.
        val alertDialogBuilder = AlertDialog.Builder(mActivity)
        alertDialogBuilder.setTitle(getString(R.string.create_entity))
        val message = getString(R.string.create_entity_not_found)
        alertDialogBuilder.setMessage(message)
        alertDialogBuilder.setPositiveButton(getString(R.string.general_accept)) { dialog, id -> displayCreateEntityScreen() }
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        alertDialogBuilder.show()
    }

    override fun showEntityList(entities: List<Entity>?) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(getString(R.string.create_entity_choose_title))
        // With a null list, the dialog shows only its title, with no items and no cancel button.
        if (entities != null) {
            val adapter = ArrayAdapter<Entity>(requireContext(), android.R.layout.select_dialog_singlechoice)
            adapter.addAll(entities)
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            // Tapping an entry passes the entity at that position to the presenter.
            alertDialogBuilder.setAdapter(adapter) { dialog, which ->
                presenter!!.createDestination(adapter.getItem(which))
            }
        }

        alertDialogBuilder.show()


    }

    /**
     * Opens the entity creation screen only while the fragment is resumed. It requires a recorded
     * location and does nothing without one.
     */
    private fun displayCreateEntityScreen() {
        if (mActivity != null && isResumed) {
            val location = mLastUserLocation ?: return
            // Updates stop before leaving, so the callback no longer writes to this fragment while
            // the other screen is shown.
            stopLocationUpdates()
            val lat = location.latitude.toFloat()
            val lon = location.longitude.toFloat()
            (mActivity as MainActivity).displayCreateDestinationEntityScreen(lat, lon)
        }
    }

    override fun createDestinationRequest(entity: Entity?) {
        val request = CreateDestinationPointRequest()
        request.origin_point_id = originId
        // The entity must not be null, or this !! throws.
        request.kind = entity!!.kind
        request.code = entity.code
        request.recorded_at = Date()
        request.entity_id = entity.id

        // Without any location fix, latitude, longitude and precision stay at the request's
        // defaults.
        if (mLastUserLocation != null) {
            request.latitude = mLastUserLocation!!.latitude.toFloat()
            request.longitude = mLastUserLocation!!.longitude.toFloat()
            request.precision = mLocationAccuracy
        }
        (mActivity as MainActivity).displayCreateDestinationConfirmationScreen(request)
    }
    /**
     * Works like the entity version but takes kind and code directly and sets no entity id; the
     * field option calls it.
     */
    fun createDestinationRequest(kind: String?, code:String?) {
        val request = CreateDestinationPointRequest()
        request.origin_point_id = originId
        request.kind = kind
        request.code = code
        request.recorded_at = Date()

        if (mLastUserLocation != null) {
            request.latitude = mLastUserLocation!!.latitude.toFloat()
            request.longitude = mLastUserLocation!!.longitude.toFloat()
            request.precision = mLocationAccuracy
        }
        // Logs the full request as JSON at error level.
        Log.e("rrr" , Gson().toJson(request))
        (mActivity as MainActivity).displayCreateDestinationConfirmationScreen(request)
    }

    private fun checkLocationPermissions() {
        // Requests the location permissions when any is missing; otherwise, it starts the location
        // manager only if coarse location is granted.
        if (!PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, requireContext())) {
            requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, LOCATION)
        } else if (PermissionsManager.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, requireContext())) {
            initLocationManager()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is checked, so granting that one permission is enough to
        // start the location manager.
        if (requestCode == LOCATION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initLocationManager()
        }
    }

    private fun initLocationManager() {
        mLocationManager = LocationManager(mActivity)
        // Location updates are requested only after the client connects; a suspended connection is
        // ignored.
        mLocationManager!!.init( object : GoogleApiClient.ConnectionCallbacks {
                    override fun onConnected(bundle: Bundle?) {
                        val request = MapUtilities.newLocationRequest()
                        if (mLocationCallback != null) {
                            mLocationManager!!.client.requestLocationUpdates(request, mLocationCallback, null)
                        }
                    }

                    override fun onConnectionSuspended(i: Int) {}
                })
    }

    private fun stopLocationUpdates() {
        if (mLocationManager != null && mLocationManager!!.client != null && mLocationCallback != null) {
            mLocationManager!!.client.removeLocationUpdates(mLocationCallback)
        }
    }

    companion object {

        /**
         * Request code used for the permission request and checked in onRequestPermissionsResult.
         */
        private const val LOCATION = 57

        @JvmStatic
        fun newInstance(originId: Int): DestinationTypeFragment {
            val fragment = DestinationTypeFragment()
            val args = Bundle()
            args.putInt("origin_id", originId)
            fragment.arguments = args
            return fragment
        }
    }


}
