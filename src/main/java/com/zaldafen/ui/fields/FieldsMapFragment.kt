/*
 * Draws the user's fields as tappable polygons on a hybrid Google map and keeps a running
 * selection of field zones, with a count and total area line. onCreate reads the mode and starting
 * selection from the arguments and creates the presenter. The presenter is told about onResume and
 * onMapReady and answers through the view methods here, chiefly displayFields and centerMap. A tap
 * goes through onPolygonClick, which toggles the selection and redraws every polygon from mFields.
 * In the picking modes, accept hands the selection to the host and goes back. The presenter's
 * tasks are cancelled on stop, and it is dropped on destroy.
 */
package com.zaldafen.ui.fields

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zaldafen.R
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.Zone
import com.zaldafen.interfaces.FieldHolder
import com.zaldafen.interfaces.LocationHolder
import com.zaldafen.ui.fragment.BaseFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.heatmaps.HeatmapTileProvider

/**
 * Map of the user's fields, opened by MainActivity.showFieldMap with the same arguments as the
 * enclosures map. Modes 1 and 5 pick fields for an activity (accept hands the field zones back
 * through MainActivity.allZones), 2 and 3 browse and a tap opens the field (the backend creates no
 * fields, so 3 only browses), 4 only shows the given selection.
 */
class FieldsMapFragment : BaseFragment(), FieldsMapContracts.View, OnMapReadyCallback,
    GoogleMap.OnPolygonClickListener {

    private var presenter: FieldsMapContracts.Presenter? = null
    private var mMap: GoogleMap? = null
    /**
     * Browse mode 2 is kept when there are no arguments or no mode in them.
     */
    private var mode = 2
    /**
     * Holds field zones, not fields: a field counts as selected when some zone's zoneable_id
     * equals the field's id.
     */
    private val mSelectedFields = ArrayList<Zone>()
    /**
     * The last list drawn, with no repeated ids; taps and the heat map look fields up here.
     */
    private var mFields: List<Field> = ArrayList()
    private var msg: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            mode = args.getInt(STATE_MODE, 2)
            // The incoming list may mix zone kinds; only field zones are kept, and a missing list
            // leaves the selection empty.
            @Suppress("UNCHECKED_CAST")
            val selected = args.getSerializable(STATE_SELECTED) as ArrayList<Zone>?
            selected?.filter { it.isField }?.let { mSelectedFields.addAll(it) }
        }
        presenter = FieldsMapPresenter(context, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_map, container, false)
        rootView.findViewById<View>(R.id.enclosuremap).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.fragmentMap_addBtn).visibility = View.GONE
        msg = rootView.findViewById(R.id.enclosure_msg)
        // The count and area line shows in the two picking modes and in mode 4.
        msg!!.visibility = if (mode == 1 || mode == 4 || mode == 5) View.VISIBLE else View.GONE

        val accept = rootView.findViewById<View>(R.id.acceptButton)
        accept.visibility = if (mode == 1 || mode == 5) View.VISIBLE else View.GONE
        accept.setOnClickListener {
            if (mActivity != null) {
                // The ArrayList constructor copies the list, so later taps here do not change what
                // the host was given.
                mActivity.allZones = ArrayList(mSelectedFields)
                mActivity.goBackFragment(false)
            }
        }

        // getMapAsync calls onMapReady later, so mMap stays null until then and the drawing
        // methods do nothing before it.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        trackScreen("FieldsMap")
        presenter?.onResume()
    }

    override fun onStop() {
        presenter?.cancelTasks()
        super.onStop()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        // Once it is null, the presenter?. calls in onResume, onStop and onMapReady do nothing.
        presenter = null
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        // Without this listener, taps on polygons never reach onPolygonClick.
        googleMap.setOnPolygonClickListener(this)
        presenter?.onMapReady()
    }

    /**
     * Each sub-field is drawn as its own polygon tagged with the field id; the selected fields
     * are filled. A field the presenter lists twice is drawn once.
     */
    override fun displayFields(fieldList: List<Field>) {
        // distinctBy keeps the first field of each id.
        mFields = fieldList.distinctBy { it.id }
        // Without a map the list is still stored, but nothing is drawn and the message is not
        // updated.
        val map = mMap ?: return
        // Clearing removes every polygon and any heat map overlay, so each redraw starts from an
        // empty map.
        map.clear()
        val selectedFill = resources.getColor(R.color.selected_field)
        val fill = resources.getColor(R.color.green_field)
        val stroke = resources.getColor(R.color.white)
        for (field in mFields) {
            val selected = isSelected(field)
            for (zone in field.zones) {
                val polygons = zone.buildPolygons() ?: continue
                for (options in polygons) {
                    // In mode 4 the polygons take no taps, so the selection cannot change.
                    options.clickable(mode != 4)
                    options.strokeWidth(if (selected) 5f else 3f)
                    options.strokeColor(stroke)
                    options.fillColor(if (selected) selectedFill else fill)
                    // The tag lets onPolygonClick find the field, since each field may have many
                    // polygons.
                    map.addPolygon(options).tag = field.id
                }
            }
        }
        showMessageInfo()
    }

    override fun onPolygonClick(polygon: Polygon) {
        // A polygon whose tag matches no stored field is ignored.
        val field = mFields.firstOrNull { it.id == polygon.tag } ?: return
        when (mode) {
            1, 5 -> {
                if (isSelected(field)) {
                    // Removing by zoneable_id drops every zone of the field, including repeats.
                    // For example, a tap on a selected field with id 7 removes all zones with
                    // zoneable_id 7.
                    mSelectedFields.removeAll { it.zoneable_id == field.id }
                } else {
                    mSelectedFields.add(field.zone)
                }
                // The redraw updates fill, stroke width and the count line.
                displayFields(mFields)
            }
            2, 3 -> (activity as FieldHolder?)?.showFieldDetail(field)
        }
    }

    private fun isSelected(field: Field): Boolean {
        return mSelectedFields.any { it.zoneable_id == field.id }
    }

    /**
     * "Fields: 2 | Total area: 12.50 ha." for the selected fields.
     */
    private fun showMessageInfo() {
        // Areas are strings; a null or unparseable one adds 0. For example, "12.5" and "abc" give
        // 12.50.
        var totalArea = 0f
        for (zone in mSelectedFields) {
            totalArea += zone.area?.toFloatOrNull() ?: 0f
        }
        // String.format uses the default locale, so the decimal separator may be a comma.
        val area = String.format("%.2f", totalArea)
        msg?.text = "${getString(R.string.fields)}: ${mSelectedFields.size} | ${getString(R.string.total_area)}: $area ha."
    }

    // The fields map saves nothing, so it needs no explotation.
    override fun updateExplotations(explotationDropdownList: List<Explotation>) {
    }

    override fun setLastExplotationUsed(lastUsedExplotation: Explotation?) {
    }

    override fun clearMap() {
        mMap?.clear()
    }

    /**
     * A heat map of the fields' first points.
     */
    override fun displayHeatMap() {
        // Fields with no point are skipped. HeatmapTileProvider.Builder rejects an empty data
        // list, so no overlay is added when there are no points.
        val points = mFields.mapNotNull { it.getPoint() }
        if (points.isNotEmpty()) {
            mMap?.addTileOverlay(TileOverlayOptions().tileProvider(HeatmapTileProvider.Builder().data(points).build()))
        }
    }

    override fun centerMapAtUserLocation() {
        val location = (activity as LocationHolder?)?.location
        // Without a known location the camera stays where it is.
        if (location == null) {
            Log.d(TAG, "no user location to centre on")
            return
        }
        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), USER_ZOOM))
    }

    /**
     * Bounds of a single point are shown at langZoom; wider ones fill the screen less a 10% margin.
     */
    override fun centerMap(bounds: LatLngBounds, langZoom: Int) {
        val map = mMap ?: return
        // Bounds built from one point have equal corners and no area, so that point is centred at
        // the given zoom instead.
        if (bounds.southwest == bounds.northeast) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.southwest, langZoom.toFloat()))
        } else {
            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            // The padding is a tenth of the screen width. For example, 1080 pixels gives 108
            // pixels on each side.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, (width * 0.10).toInt()))
        }
    }

    companion object {
        private const val STATE_MODE = "mode"
        private const val STATE_SELECTED = "mSelectedEnclosures"
        private const val USER_ZOOM = 12f

        /**
         * @param zones the fields already chosen (field zones), or null
         * @param mode what the map is opened for, as MainActivity.showFieldMap is given it
         */
        @JvmStatic
        fun newInstance(zones: List<Zone>?, mode: Int): FieldsMapFragment {
            val fragment = FieldsMapFragment()
            val args = Bundle()
            args.putInt(STATE_MODE, mode)
            // A null list stores no selection, so onCreate starts with nothing selected.
            if (zones != null) {
                // putSerializable needs a Serializable value, hence the copy into an ArrayList.
                args.putSerializable(STATE_SELECTED, ArrayList(zones))
            }
            fragment.arguments = args
            return fragment
        }
    }
}
