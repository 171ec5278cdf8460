/*
 * Shows one enclosure on a Google map: the enclosure comes from the fragment arguments, its zone
 * is outlined as clickable polygons, and the camera is fitted to it once a map is ready. A map can
 * arrive two ways: the child SupportMapFragment calls onMapReady(GoogleMap), and BalesMapManager,
 * given the same map fragment and this fragment as listener, has its own onMapReady(GoogleMap?,
 * String); both run the same setup on the map they receive. A toolbar action toggles GPS following
 * through GpsClient, whose listener callbacks set gpsEnabled, start or stop updates and recenter
 * through BalesMapManager. Tapping an outline loads the enclosure by the polygon's tag from the
 * local database and hands it to MainActivity.
 */
package com.zaldafen.ui.fragment

import android.Manifest
import android.app.Activity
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
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.zaldafen.R
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.RealZone
import com.zaldafen.domain.model.Zone
import com.zaldafen.domain.response.Bale
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.database.DataBaseHelper
import com.zaldafen.ui.PermissionsManager
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.bales.map.BalesMapManager
import com.zaldafen.ui.bales.map.BalesMapManagerListener
import com.zaldafen.ui.bales.map.gps.GpsClient
import com.zaldafen.ui.bales.map.gps.GpsClientListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions

class EnclosureMapFragment : Fragment(), OnMapReadyCallback,
    GoogleMap.OnPolygonClickListener, GpsClientListener,
    BalesMapManagerListener {

    /**
     * Holds the map from the latest onMapReady and stays null until then; the drawing helpers
     * dereference it with !!, so they may only run after a map has arrived.
     */
    private var mMap: GoogleMap? = null
    var mapFragment : SupportMapFragment? = null
    private var menu: Menu? = null
    private var mEnclosure: Enclosure? = null
    private var mInfoLabel: TextView? = null

    private var mActivity: MainActivity? = null
    private var mStore: ZaldafenStore? = null

    /**
     * True while GPS following is on. The menu action and onGpsLocationEnabled set it;
     * onGpsLocationDisabled, onGpsPermissionNotGranted and a long press clear it. onResume and
     * onPause read it to decide whether to restart or stop updates.
     */
    private var gpsEnabled = false
    var balesMapManager: BalesMapManager? = null
    var gpsClient: GpsClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // GpsClient reports permission and location-setting results back through this fragment's
        // GpsClientListener methods.
        gpsClient = GpsClient(context)
        gpsClient!!.setListener(this)

        // Without this, onCreateOptionsMenu is not called and the GPS toggle never appears.
        setHasOptionsMenu(true)

        // mEnclosure stays null without arguments, but centerMap and drawEnclosure use it with !!,
        // so newInstance must be given a non-null enclosure.
        if (arguments != null) {
            mEnclosure = arguments!!.getParcelable("enclosure")
        }
    }


    override fun onResume() {
        super.onResume()
        // Updates resume only if following was on when the fragment paused, pairing with the stop
        // in onPause.
        if (gpsEnabled) {
            gpsClient?.startLocationUpdates()
        }
    }


    override fun onPause() {
        if (gpsEnabled) {
            gpsClient?.stopLocationUpdates()
        }
        super.onPause()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MainActivity, otherwise this cast throws ClassCastException;
        // showEnclosureDetail is called on it later.
        if (context is Activity) {
            this.mActivity = context as MainActivity
        }
        mStore = ZaldafenStore.client(context)
    }


    override fun onDetach() {
        // mActivity and mStore are set again by onAttach, but mEnclosure is only read from the
        // arguments in onCreate.
        mEnclosure = null
        mActivity = null
        mStore = null

        super.onDetach()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_activity_map, container, false)

        // The map is a child fragment declared in the layout under the id map, and this same
        // instance is also handed to BalesMapManager below.
        mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment!!.getMapAsync(this)

        balesMapManager = BalesMapManager(requireContext(), this)
        balesMapManager!!.getMapAsync(mapFragment!!)

        mInfoLabel = rootView.findViewById<View>(R.id.enclosure_msg) as TextView
        // The info label starts hidden; displayInfo only sets its text.
        mInfoLabel!!.visibility = View.GONE

        return rootView
    }


    /**
     * 57 is the request code both onMapReady variants send when location permissions are missing.
     * Only the first grant result is checked. On a grant the my-location button is enabled, while
     * onMapReady turns it off when permission was already held.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        when (requestCode) {
            57 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mMap != null) {
                        mMap!!.uiSettings.isMyLocationButtonEnabled = true
                        // isMyLocationEnabled needs fine or coarse location granted; if neither is
                        // held, the method returns before setting it.
                        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return
                        }
                        mMap!!.isMyLocationEnabled = true
                    }
                }
            }
        }
    }


    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // mMap is stored before this check, so when Play services are unavailable the map is kept
        // but nothing is drawn. With a versionCode of -1, any non-negative installed version code
        // passes the version part.
        if (!checkGooglePlayServiceAvailability(context, -1)) {
            return
        }

        // When permission is missing, the request is sent and setup continues without the location
        // layer; the answer arrives in onRequestPermissionsResult. If the check reports permission
        // but neither self-check passes, the early return skips map type, centering and drawing.
        if (PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, requireContext())) {
            mMap!!.uiSettings.isMyLocationButtonEnabled = false
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            mMap!!.isMyLocationEnabled = true
        } else {
            this.requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, 57)
        }

        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        mMap!!.uiSettings.isCompassEnabled = true // activar compás
        // Top padding is in pixels and moves both the map controls and the camera fit down by 80.
        mMap!!.setPadding(0, 80, 0, 0)

        // centerMap runs before displayAll, and both need mEnclosure to be non-null.
        centerMap(mMap, mEnclosure)

        displayAll()
    }


    /**
     * Wraps the single enclosure in a list so the list-based drawer can be reused; fill false
     * gives an outline with a transparent fill.
     */
    private fun displayAll() {
        val enclosures = ArrayList<Enclosure?>()
        enclosures.add(mEnclosure)
        drawEnclosures(mMap, enclosures, false)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.map, menu)
        this.menu = menu
        return super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            // When following is on, onGpsLocationDisabled turns it off and resets the icon. When
            // it is off, updates start at once only if permission is held and location is enabled.
            // Otherwise checkPermissions is called, and the result comes back through
            // onGpsPermissionGranted, checkLocation and onGpsLocationEnabled, which does not
            // change the icon.
            R.id.action_bales_gps -> {
                if (gpsEnabled) {
                    onGpsLocationDisabled()
                }
                else {
                    if (gpsClient!!.hasPermission()) {
                        if (gpsClient!!.isLocationEnabled()) {
                            item.setIcon(R.drawable.ic_gps_enabled)
                            gpsEnabled = true
                            gpsClient!!.startLocationUpdates()

                            balesMapManager!!.enableCurrentLocation()
                        }
                        else {
                            gpsClient!!.checkPermissions(activity as Activity?)
                        }
                    }
                    else {
                        gpsClient!!.checkPermissions(activity as Activity?)
                    }
                }
                // True consumes the click for this item; other ids fall through to the superclass.
                true}
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * The camera only moves if Zone.getBounds returns non-null bounds. Padding is 10% of the
     * screen width, so 1080 px gives 108 px. The full screen size is passed as the map size.
     */
    private fun centerMap(map: GoogleMap?, enclosure: Enclosure?) {
        val zones = ArrayList<Zone>()
        zones.add(enclosure!!.getZone())
        val bounds = Zone.getBounds(zones)
        if (bounds != null) {
            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            val padding = (width * 0.1).toInt()
            val trackBounds = CameraUpdateFactory.newLatLngBounds(
                bounds, width, height, padding)
            map!!.animateCamera(trackBounds)
        }
    }


    /**
     * A null or empty list is logged and then thrown as a RuntimeException. Each zone's polygons
     * are drawn filled, with no outline.
     */
    private fun drawRealZones(map: GoogleMap?, zones: MutableList<RealZone>?) {
        if (zones == null || zones.isEmpty()) {
            Log.w(TAG, "Empty zones provided to draw on map.")
            throw RuntimeException("Empty zones provided to draw on map.")
        }
        for (zone in zones!!) {
            val polygons = zone.buildPolygons()
            drawPolygons(map, polygons)
        }
    }


    /**
     * Entries are drawn in order; a null entry fails at the !! inside drawEnclosure.
     */
    private fun drawEnclosures(map: GoogleMap?, enclosures: MutableList<Enclosure?>, fill: Boolean) {
        for (enclosure in enclosures!!) {
            drawEnclosure(map, enclosure, fill)
        }
    }


    private fun drawPolygons(map: GoogleMap?, polygons: List<PolygonOptions>) {
        for (options in polygons) {
            // A stroke width of 0 removes the outline, so only the secondary fill shows.
            options.strokeWidth(0f)
            options.fillColor(resources.getColor(R.color.map_secondary_fill))
            map!!.addPolygon(options)
        }
    }


    /**
     * Each polygon is clickable and tagged with the enclosure id, which onPolygonClick reads back
     * as a string. Setting the click listener again for each polygon just replaces it with this
     * same fragment.
     */
    private fun drawEnclosure(googleMap: GoogleMap?, enclosure: Enclosure?, fill: Boolean) {
        val polygons = enclosure!!.getZone().buildPolygons()
        for (options in polygons!!) {
            options.clickable(true)
            options.strokeWidth(5f)
            options.strokeColor(resources.getColor(R.color.map_secondary_outline))
            options.fillColor(if (fill) resources.getColor(R.color.map_secondary_fill) else Color.TRANSPARENT)
            val polygon = mMap!!.addPolygon(options)
            polygon.tag = enclosure.id
            mMap!!.setOnPolygonClickListener(this)
        }
    }


    /**
     * An enclosure zone counts as one, and a field zone counts as the number of its sub-fields in
     * the store, or zero if the field is not found; both add their area. Other zones are skipped.
     * For example, an enclosure of 2.5 plus a field of 4.0 with 3 sub-fields gives "4 | 6.50 ha".
     */
    private fun displayInfo(zones: MutableList<Zone>?) {
        var numberEnclosures = 0
        var totalArea = 0f

        for (zone in zones!!) {
            if (zone!!.isEnclosure) {
                numberEnclosures ++
                totalArea += zone.area.toFloat()
            } else if (zone!!.isField) {
                val field = mStore!!.getField(zone.zoneable_id)
                if (field != null) {
                    numberEnclosures += field.sub_fields.size
                }
                totalArea += zone.area.toFloat()
            }
        }
        val enclosures = getString(R.string.enclosures)
        val total_area = getString(R.string.total_area)
        // String.format uses the default locale, so the decimal separator can be a comma.
        val area = String.format("%.2f", totalArea)
        val message = "$enclosures: $numberEnclosures | $total_area: $area ha."
        mInfoLabel!!.setText(message)
    }


    /**
     * The tag is the enclosure id set in drawEnclosure. The database is opened for each click, and
     * any exception is printed and leaves enclosure null, so no detail screen opens.
     */
    override fun onPolygonClick(polygon: Polygon) {
        var enclosure: Enclosure? = null
        try {
            val database = DataBaseHelper(mActivity!!)
            database.open()
            enclosure = database.getEnclosure(polygon.tag.toString())
            database.close()
        }
        catch (exception: Exception) {
            exception.printStackTrace()
        }

        if (enclosure != null) {
            mActivity!!.showEnclosureDetail(enclosure)
        }
    }


    /**
     * A granted permission moves on to the location-settings check; that chain ends in
     * onGpsLocationEnabled.
     */
    override fun onGpsPermissionGranted() {
        gpsClient!!.checkLocation(this.activity as Activity?)
    }

    override fun onGpsPermissionNotGranted() {
        gpsEnabled = false
    }

    override fun onGpsLocationEnabled() {
        gpsEnabled = true
        gpsClient!!.startLocationUpdates()
        balesMapManager!!.enableCurrentLocation()
    }

    /**
     * menu must already exist, since the icon reset dereferences it with !!.
     */
    override fun onGpsLocationDisabled() {
        gpsEnabled = false
        gpsClient!!.stopLocationUpdates()
        menu!!.findItem(R.id.action_bales_gps).setIcon(R.drawable.ic_gps_disabled)
    }

    override fun onGpsLocationNotGranted() {

    }

    /**
     * Live updates and the last known location both recenter at zoom 17 through BalesMapManager.
     */
    override fun onUpdateLocation(location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)
        balesMapManager!!.centerOnLatLng(latLng, 17f)
    }

    override fun onGetLastLocation(location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)
        balesMapManager!!.centerOnLatLng(latLng, 17f)
    }

    /**
     * Runs the same steps as onMapReady(GoogleMap) for the map BalesMapManager delivers, and
     * replaces mMap, so later polygons go onto this map.
     */
    override fun onMapReady(googleMap: GoogleMap?, balesId: String) {
        mMap = googleMap
        if (!checkGooglePlayServiceAvailability(context, -1)) {
            return
        }

        if (PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, requireContext())) {
            mMap!!.uiSettings.isMyLocationButtonEnabled = false
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            mMap!!.isMyLocationEnabled = true
        } else {
            this.requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, 57)
        }

        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        mMap!!.uiSettings.isCompassEnabled = true // activar compás
        mMap!!.setPadding(0, 80, 0, 0)
        centerMap(mMap, mEnclosure)
        displayAll()
    }


    override fun onBaleMarkerClick(bale: Bale) {

    }

    /**
     * A long press recenters on the pressed point and turns following off without resetting the
     * menu icon.
     */
    override fun onMapLongClick(latLng: LatLng) {
        balesMapManager!!.centerOnLatLng(latLng)
        gpsClient!!.stopLocationUpdates()
        gpsEnabled = false
    }

    override fun onMapScroll(position: LatLng, newZoom: Float) {

    }

    override fun onMapZoomIn(position: LatLng, lastZoom: Float, newZoom: Float) {

    }

    override fun onMapZoomOut(lastZoom: Float, newZoom: Float) {

    }

    /**
     * Any camera move reported by BalesMapManager turns following off and resets the icon.
     */
    override fun onCameraMove() {
        onGpsLocationDisabled()
    }

    companion object {
        /**
         * Used as the log tag in drawRealZones.
         */
        private val TAG = EnclosureMapFragment::class.java!!.getSimpleName()

        /**
         * @param activity (opcional) Define el recinto que será mostrado en el mapa.
         * @return Una nueva instancia de EnclosureMapFragment.
         */
        @JvmStatic
        fun newInstance(activity: Enclosure?): EnclosureMapFragment {
            // Stores the enclosure under the key "enclosure", the same key onCreate reads.
            val fragment = EnclosureMapFragment()
            val args = Bundle()
            args.putParcelable("enclosure", activity)
            fragment.arguments = args
            return fragment
        }

        /**
         * Both conditions must hold, and a null context throws at the !!.
         */
        fun checkGooglePlayServiceAvailability(context: Context?, versionCode: Int): Boolean {
            return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context!!) == ConnectionResult.SUCCESS
                    && GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE >= versionCode
        }
    }
}
