package com.zaldafen.ui.bales.map

import android.content.Context
import android.util.Log

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.zaldafen.domain.response.Bale
import com.zaldafen.ui.PermissionsManager

/**
 * Map helper shared by the bales, stocks and enclosure maps: takes the map of a SupportMapFragment,
 * reports long presses, the user's own camera moves and taps on bale markers, follows the device
 * and draws the bales as markers. Every call before the map is ready (or without a map fragment)
 * does nothing.
 */
class BalesMapManager(private val context: Context?, private val listener: BalesMapManagerListener) : OnMapReadyCallback {

    private var mMap: GoogleMap? = null
    private val balesMarkers = ArrayList<Marker>()
    // Marker id to its bale.
    private val markerBales = HashMap<String, Bale>()

    fun getMapAsync(mapFragment: SupportMapFragment?) {
        mapFragment?.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.setOnMapLongClickListener { latLng -> listener.onMapLongClick(latLng) }
        googleMap.setOnCameraMoveStartedListener { reason ->
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                listener.onCameraMove()
            }
        }
        listener.onMapReady(googleMap, MAP_ID)
    }

    /**
     * Shows the device's position on the map once the location permission is held.
     */
    fun enableCurrentLocation() {
        if (context == null || !PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, context)) {
            Log.w(TAG, "enableCurrentLocation without location permission")
            return
        }
        // Setting this throws SecurityException without the permission; the catch leaves the
        // location layer off instead of crashing.
        try {
            mMap?.isMyLocationEnabled = true
        } catch (e: SecurityException) {
            Log.w(TAG, "enableCurrentLocation: " + e.message)
        }
    }

    /**
     * Keeps the current zoom.
     */
    fun centerOnLatLng(latLng: LatLng) {
        mMap?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    fun centerOnLatLng(latLng: LatLng, zoom: Float) {
        mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    fun getLatLngMapCenter(): LatLng {
        // Call only after onMapReady: before it mMap is null and this throws.
        return mMap!!.cameraPosition.target
    }

    /**
     * Replaces the bale markers. A bale sits where it was collected, else where it was packed, and
     * is left out without either position. Collected bales are green, packed ones not yet collected
     * (pending) red, the rest blue; a null flag shows none of its kind.
     */
    fun showMarkers(balesList: List<Bale>, showPacked: Boolean?, showCollect: Boolean?, showPending: Boolean?) {
        val map = mMap ?: return
        // Only the screens that show bales hear marker taps; the tap keeps the map's own handling
        // (the marker's title shows).
        map.setOnMarkerClickListener { marker ->
            markerBales[marker.id]?.let { listener.onBaleMarkerClick(it) }
            false
        }
        // Markers from the last call are removed from the map and both collections are cleared
        // together, so a tap never finds the bale of a removed marker.
        for (marker in balesMarkers) {
            marker.remove()
        }
        balesMarkers.clear()
        markerBales.clear()
        for (bale in balesList) {
            val pending = bale.packed && !bale.collected
            // For example, a packed, uncollected bale shows with showPacked or showPending true; a
            // packed and collected one shows with showPacked or showCollect true.
            val shown = (showPacked == true && bale.packed) || (showCollect == true && bale.collected) ||
                    (showPending == true && pending)
            val position = balePosition(bale)
            if (!shown || position == null) {
                continue
            }
            // Collected is tested first, so a bale both packed and collected is green.
            val hue = when {
                bale.collected -> BitmapDescriptorFactory.HUE_GREEN
                pending -> BitmapDescriptorFactory.HUE_RED
                else -> BitmapDescriptorFactory.HUE_BLUE
            }
            val marker = map.addMarker(MarkerOptions().position(position)
                .title(bale.sigpacReference ?: bale.baleId.toString())
                .icon(BitmapDescriptorFactory.defaultMarker(hue)))
            // addMarker can return null; such a bale gets no marker and no tap.
            if (marker != null) {
                balesMarkers.add(marker)
                markerBales[marker.id] = bale
            }
        }
    }

    private fun balePosition(bale: Bale): LatLng? {
        // A pair with one coordinate missing is skipped. A collecting coordinate that fails to
        // parse ends the search, so the packing position is not tried.
        try {
            if (bale.collectingLatitude != null && bale.collectingLongitude != null) {
                return LatLng(bale.collectingLatitude.toDouble(), bale.collectingLongitude.toDouble())
            }
            if (bale.packingLatitude != null && bale.packingLongitude != null) {
                return LatLng(bale.packingLatitude.toDouble(), bale.packingLongitude.toDouble())
            }
        } catch (e: NumberFormatException) {
            Log.w(TAG, "bale " + bale.baleId + " has no valid position")
        }
        return null
    }

    companion object {
        private const val TAG = "BalesMapManager"

        /**
         * Passed to BalesMapManagerListener.onMapReady.
         */
        const val MAP_ID = "bales_map"

        @JvmStatic
        fun newInstance(context: Context?, listener: BalesMapManagerListener): BalesMapManager {
            return BalesMapManager(context, listener)
        }
    }
}
