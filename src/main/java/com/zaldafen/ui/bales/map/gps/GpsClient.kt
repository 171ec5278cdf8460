package com.zaldafen.ui.bales.map.gps

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.util.Log

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.zaldafen.ui.PermissionsManager
import com.zaldafen.ui.util.MapUtilities

/**
 * Follows the device for the map screens: checks the location permission and the device's
 * location setting, then streams positions to the listener until stopped. The flow is
 * checkPermissions -> onGpsPermissionGranted -> checkLocation -> onGpsLocationEnabled ->
 * startLocationUpdates.
 */
class GpsClient(private val context: Context?) {

    /**
     * Until setListener is called, or after it is given null, every result is dropped.
     */
    private var listener: GpsClientListener? = null
    /**
     * Null when there is no context; startLocationUpdates and stopLocationUpdates then do nothing.
     */
    private val fusedLocationClient: FusedLocationProviderClient? =
        context?.let { LocationServices.getFusedLocationProviderClient(it) }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // Only the newest position of a batch moves the map.
            val location = result.locations.lastOrNull() ?: return
            listener?.onUpdateLocation(location)
        }
    }

    fun setListener(listener: GpsClientListener?) {
        this.listener = listener
    }

    /**
     * Without a context the permission counts as not held.
     */
    fun hasPermission(): Boolean {
        return context != null && PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, context)
    }

    /**
     * Either the GPS or the network provider is enough.
     */
    fun isLocationEnabled(): Boolean {
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Asks for the location permissions when they are not held yet; the answer comes back through
     * onGpsPermissionGranted or onGpsPermissionNotGranted.
     */
    fun checkPermissions(activity: Activity?) {
        // Already granted: no dialog is shown and the answer comes at once.
        if (hasPermission()) {
            listener?.onGpsPermissionGranted()
            return
        }
        // Dexter needs an activity to ask, so without one the permission counts as refused.
        if (activity == null) {
            listener?.onGpsPermissionNotGranted()
            return
        }
        Dexter.withActivity(activity)
            .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        listener?.onGpsPermissionGranted()
                    } else {
                        listener?.onGpsPermissionNotGranted()
                    }
                }

                // The request goes on without showing the user a rationale first.
                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * With location switched off the device's location settings are opened, and the screen hears
     * onGpsLocationNotGranted; the user turns GPS following on again once location is on.
     */
    fun checkLocation(activity: Activity?) {
        if (isLocationEnabled()) {
            listener?.onGpsLocationEnabled()
        } else {
            Log.i(TAG, "location is switched off")
            // With no activity the settings are not opened, but the screen still hears
            // onGpsLocationNotGranted.
            activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            listener?.onGpsLocationNotGranted()
        }
    }

    /**
     * The last known position, when there is one, comes first through onGetLastLocation.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        // Requesting updates without the permission throws a SecurityException; this check is why
        // MissingPermission is suppressed.
        if (fusedLocationClient == null || !hasPermission()) {
            return
        }
        // Updates are delivered on the main looper, so the listener may touch views directly.
        fusedLocationClient.requestLocationUpdates(MapUtilities.newLocationRequest(), locationCallback, Looper.getMainLooper())
        // This answers asynchronously, so the last known position may arrive after the first live
        // update; a null answer means none is known and is not passed on.
        fusedLocationClient.lastLocation.addOnSuccessListener { location ->
            if (location != null) {
                listener?.onGetLastLocation(location)
            }
        }
    }

    fun stopLocationUpdates() {
        // Removes only the callback registered in startLocationUpdates.
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    companion object {
        private const val TAG = "GpsClient"
    }
}
