/*
 * Shows an enclosure or a field on a hybrid Google map and lets the user tap out a treatment area
 * as a closed polygon, or shows a stored one. Fragment arguments choose the mode and supply the
 * enclosure or field, the zone and a treatment list. onResume passes ids and matching treatments
 * to the presenter, and the View methods displayEnclosure, displayField and setTreatment draw the
 * base layer and any stored path. Taps feed two lists: treatmentPath keeps the raw taps that are
 * saved, and pathToDraw's points hold what is plotted on screen. Undo and clear wipe the map,
 * redraw the base layer and replot from treatmentPath, and the save button hands the path to the
 * host's listener.
 */
package com.zaldafen.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.app.ActivityCompat
import com.zaldafen.R
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.PartialTreatment
import com.zaldafen.domain.model.Zone
import com.zaldafen.ui.PermissionsManager
import com.zaldafen.ui.contracts.PartialTreatmentContracts
import com.zaldafen.ui.presenter.PartialTreatmentPresenter
import com.zaldafen.ui.util.MapUtilities
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMapClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.ArrayList

/**
 * Fragment for drawing treatment areas on a map.
 */
class PartialTreatmentMapFragment : BaseFragment(), PartialTreatmentContracts.View, OnMapReadyCallback {
    /**
     * Created in onCreate and nulled in onDestroy; every !! use in between relies on that
     * lifecycle order.
     */
    private var presenter: PartialTreatmentContracts.Presenter ?= null
    /**
     * Set in onAttach from the host context and cleared in onDetach, so save clicks need the
     * fragment to be attached.
     */
    private var mListener: PartialTreatmentListener ?= null
    /**
     * Raw tapped points in order, including the closing tap; this is the list handed to the
     * listener on save. displayEnclosure and displayField create it fresh, and setTreatment
     * replaces it with a stored treatment's path.
     */
    private var treatmentPath: ArrayList<LatLng>? = null
    /**
     * Accumulates the points currently plotted; its first point is the anchor tested for closing.
     * It is null until displayEnclosure or displayField runs, so taps, undo, clear and
     * setTreatment need one of those to have run first.
     */
    private var pathToDraw: PolylineOptions ?= null
    private var mMap: GoogleMap? = null
    /**
     * True while taps add points; set false once the polygon closes or a stored treatment is
     * shown, and true again after undo or clear.
     */
    private var isDrawing: Boolean = true
    private var mEnclosure: Enclosure? = null
    private var mField: Field? = null
    private var mZone: Zone? = null
    private var mClearButton: FloatingActionButton ?= null
    private var mSaveButton: Button ?= null
    private var mUndoButton: FloatingActionButton ?= null
    /**
     * Holds MODE_ENCLOSURE or MODE_FIELD from the arguments; with any other value both mode checks
     * are false, so nothing is loaded or saved.
     */
    private var mode: String ?= null
    private var treatments: List<PartialTreatment> ?= null

    /*
     * Interface methods
     */
    override fun isEnclosureMode(): Boolean {
        return "enclosure" == mode
    }

    override fun isFieldMode(): Boolean {
        return "field" == mode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In enclosure mode mField stays null, and in field mode mEnclosure stays null; the zone
        // and treatments are read in both modes.
        if (arguments != null) {
            mode = requireArguments().getString(ARG_MODE)

            if (isEnclosureMode()) {
                mEnclosure = requireArguments().getParcelable(ARG_ENCLOSURE_ID)
                mZone = requireArguments().getParcelable(ARG_ZONE_ID)
                // Unchecked cast; a null or missing entry leaves treatments null, which later
                // blocks saving.
                treatments = requireArguments().getSerializable(ARG_TREATMENTS_ID) as ArrayList<PartialTreatment>?
            } else if (isFieldMode()) {
                mField = requireArguments().getParcelable(ARG_FIELD_ID)
                mZone = requireArguments().getParcelable(ARG_ZONE_ID)
                treatments = requireArguments().getSerializable(ARG_TREATMENTS_ID) as ArrayList<PartialTreatment>?
            }
        }
        presenter = PartialTreatmentPresenter(context, this)

        // Check for location permissions
        if (!PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, requireContext())) {
            // The answer arrives in onRequestPermissionsResult under the LOCATION request code.
            requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, LOCATION)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter!!.onResume()

        // Enclosure mode skips the presenter call when the enclosure or its id is missing, while
        // field mode reads the field's id directly.
        if (isEnclosureMode()) {
            if (mEnclosure != null && mEnclosure!!.id != null) {
                presenter!!.setEnclosure(mEnclosure!!.id)
            }
        } else if (isFieldMode()) {
            presenter!!.setField(mField!!.id)
        }

        // Only treatments whose zone has the same owner as mZone are passed on; e.g. with
        // mZone.zoneable_id 7, a treatment on a zone owned by 7 is shown and one owned by 9 is
        // skipped.
        if (!treatments.isNullOrEmpty()) {
            for (treat in treatments!!) {
                val id = treat.zone.zoneable_id
                // We need to display the appropriate treatments for this Enclosure or Field
                if (id == mZone!!.zoneable_id) {
                    presenter!!.setTreatment(treat)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement PartialTreatmentListener, or attaching throws
        // ClassCastException.
        if (context is PartialTreatmentListener) {
            mListener = context
        } else {
            throw ClassCastException(Context::class.java.simpleName + " must implement OnUserRegistrationListener")
        }
    }

    override fun onDetach() {
        mListener = null
        // Only the enclosure is cleared here; mField is kept.
        mEnclosure = null
        super.onDetach()
    }

    override fun onDestroy() {
        presenter!!.onDestroy()
        presenter = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only the first grant result is checked. If the map is not ready yet nothing happens,
            // and onMapReady repeats the permission check once the map arrives.
            LOCATION -> if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                if (mMap != null) {
                    //noinspection MissingPermission
                    if (ActivityCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return
                    }
                    mMap!!.isMyLocationEnabled = true
                }
            } else {
                // A denial, or an empty result from a cancelled request, turns the layer off if
                // the map exists.
                mMap?.isMyLocationEnabled = false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_partial_treatment_map, container, false)

        setupMap()

        isDrawing = true

        // Initialize the reset button.
        mClearButton = rootView
            .findViewById(R.id.clear_map_button)
        // Clearing also reopens drawing, so a new shape can be started right away.
        mClearButton?.setOnClickListener { v ->
            clearAction()
            isDrawing = true
        }

        //Initialize the undo button.
        mUndoButton = rootView
                .findViewById(R.id.undo_action_button)
        mUndoButton?.setOnClickListener { v -> undoAction() }

        // Initialize the save button.
        mSaveButton = rootView
            .findViewById(R.id.button_save)
        // Save reports only when a treatments list was supplied; the mode picks which listener
        // overload receives the enclosure or field, along with the zone and the raw tap path.
        mSaveButton?.setOnClickListener { v ->
            if (isEnclosureMode() && treatments != null) {
                mListener!!.onTreatmentCompleted(treatments!!, mEnclosure, mZone, treatmentPath)
            }

            if (isFieldMode() && treatments != null) {
                mListener!!.onTreatmentCompleted(treatments!!, mField, mZone, treatmentPath)
            }
        }
        return rootView
    }

    private fun setupMap() {
        // The layout must hold a SupportMapFragment with id map, or the !! throws; getMapAsync
        // hands the map to onMapReady later, and mMap stays null until then.
        if (mMap == null) {
            val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
            mapFragment!!.getMapAsync(this)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID


        // Every tap goes to handleMapClick, which ignores it unless drawing is active.
        mMap!!.setOnMapClickListener(OnMapClickListener { latLng ->
            handleMapClick(latLng)
        })

        // override the defaults for map controls with respect to version
        if (MapUtilities.hasPlayServicesVersion(
                context,
                -1
            )
        ) {
            mMap!!.uiSettings.isMyLocationButtonEnabled = true
            mMap!!.uiSettings.isCompassEnabled = true
        }
        // once we have the map loaded, then we can check permissions properly
        if (PermissionsManager.hasPermissions(
                PermissionsManager.LOCATION_PERMISSIONS,
                requireContext()
            )
        ) {
            mMap!!.uiSettings.isMyLocationButtonEnabled = true
            //noinspection MissingPermission
            if (ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // neither location permission granted
                return
            }
            mMap!!.isMyLocationEnabled = true
        }

        // The presenter is told only after the map, its click listener and its UI settings are in
        // place.
        presenter!!.onMapReady()
    }

    override fun displayEnclosure(enclosure: Enclosure) {
        // Stores the enclosure, frames and draws it, then starts an empty drawing: a black 5 px
        // polyline and a new tap list. Any path in progress is discarded.
        mEnclosure = enclosure
        centerMap(mMap, mEnclosure)
        drawEnclosure(mMap, mEnclosure)
        pathToDraw = PolylineOptions()
        pathToDraw!!.color(Color.BLACK)
        pathToDraw!!.width(5f)
        treatmentPath = ArrayList()
    }

    override fun displayField(field: Field) {
        // Like displayEnclosure, but frames the bounds of all the field's zones and draws each of
        // its enclosures.
        mField = field
        centerMap(mMap, mField)
        drawField(mMap, mField)
        pathToDraw = PolylineOptions()
        pathToDraw!!.color(Color.BLACK)
        pathToDraw!!.width(5f)
        treatmentPath = ArrayList()
    }

    override fun setTreatment(treatment: PartialTreatment) {
        // Shows a stored treatment read-only: taps are ignored and save is enabled. The loop plots
        // every point but the last, then the first point again; e.g. path [A, B, C, D] plots A, B,
        // C, A. This matches handleMapClick, which stores the closing tap last but draws the first
        // point. pathToDraw must already exist.
        isDrawing = false
        treatmentPath = treatment!!.path as ArrayList<LatLng>?
        mSaveButton!!.isEnabled = true

        if (treatmentPath != null) {
            var i = 0
            for (p in treatmentPath!!) {
                if (i < treatmentPath!!.size - 1) {
                    drawNewPoint(p)
                    i++
                } else {
                    drawNewPoint(treatmentPath!![0])
                }
            }
        }

        drawPolygon()
    }

    ////////////////////////
    // [ Map Drawing Methods ]
    ////////////////////////
    /**
     * Centers the map on the coordinates of the passed Enclosure
     *
     * @param map
     * @param enclosure
     */
    private fun centerMap(map: GoogleMap?, enclosure: Enclosure?) {
        // A null bounds leaves the camera where it is; otherwise the enclosure is framed with 80
        // px padding.
        val bounds = enclosure!!.bounds
        bounds?.let {
            map!!.animateCamera(
                CameraUpdateFactory
                    .newLatLngBounds(bounds, 80)
            )
        }
    }

    /**
     * Centers the map on the coordinates of the passed Field
     *
     * @param map
     * @param field
     */
    private fun centerMap(map: GoogleMap?, field: Field?) {
        // Frames the combined bounds of all the field's zones, with the same 80 px padding.
        val bounds = Zone.getBounds(field!!.zones)
        bounds?.let {
            map!!.animateCamera(
                CameraUpdateFactory
                    .newLatLngBounds(bounds, 80)
            )
        }
    }

    /**
     * Draws the given Enclosure on the map if the Enclosure's
     * Zone has coordinates
     */
    private fun drawEnclosure(map: GoogleMap?, enclosure: Enclosure?) {
        if (enclosure == null) {
            Log.w(TAG, "attempted to draw a null enclosure")
            return
        }
        // buildPolygons is called once for the null check and again for the loop.
        if (enclosure.getZone().buildPolygons() != null) {
            for (polygonOptions in enclosure.getZone().buildPolygons()) {
                polygonOptions.clickable(false)
                polygonOptions.strokeWidth(5f)
                polygonOptions.fillColor(resources.getColor(R.color.map_secondary_fill))
                polygonOptions.strokeColor(resources.getColor(R.color.map_secondary_outline))

                //Add polygon to the map.
                map!!.addPolygon(polygonOptions)
            }
        }
    }

    /**
     * Draws all the Enclosures from the given Field on the map if the Enclosures'
     * Zones have coordinates
     */
    private fun drawField(map: GoogleMap?, field: Field?) {
        // A field with null or empty enclosures draws nothing, leaving only the satellite imagery.
        if (field!!.enclosures != null && field.enclosures.isNotEmpty()) {
            for (e in field.enclosures) {
                drawEnclosure(map, e)
            }
        }
    }

    private fun handleMapClick(latLng: LatLng) {
        if (!isDrawing) return   // drawing has been stopped

        // A tap near the first point closes the shape instead of adding a vertex; the closing tap
        // is still appended below, so a closed triangle is stored as A, B, C and a point within 20
        // m of A.
        if (checkPolygonWillClose(latLng)) {
            closePolygon()
            isDrawing = false
            mSaveButton!!.isEnabled = true
        } else { // Plot new point
            drawNewPoint(latLng)
        }
        // add this to the list of points to save
        treatmentPath!!.add(latLng)
    }

    /**
     * Plots a white circle of 2 m radius at the point and appends the point to pathToDraw. Because
     * the options keep every point, each call adds a polyline through the whole path so far.
     * setTreatment, closePolygon and redrawMap all rebuild the on-screen path through this method.
     */
    private fun drawNewPoint(point: LatLng?) {
        // Plot new point
        val circleOptions = CircleOptions()
                .center(point!!)
                .radius(2.0)
                .fillColor(Color.WHITE)
                .strokeColor(Color.WHITE)

        circleOptions.let { mMap!!.addCircle(it) }

        pathToDraw!!.add(point)
        pathToDraw!!.let { mMap!!.addPolyline(it) }
    }

    /**
     * Compare new location with initial point in polygon, return true if new
     * location is within minimum distance.
     *
     * @param newLocation
     * New location clicked on
     * @return
     * True if polygon should close
     */
    private fun checkPolygonWillClose(newLocation: LatLng): Boolean {
        // Closing is tested only once at least three points are plotted, so the smallest shape is
        // a triangle. distanceBetween gives metres; e.g. after A, B, C a tap 15 m from A closes
        // the shape, while one 25 m away adds a fourth vertex.
        if (pathToDraw!!.points.size > 2) {
            val results = FloatArray(1)
            val point = pathToDraw!!.points[0]
            Location.distanceBetween(
                point.latitude, point.longitude, newLocation.latitude,
                newLocation.longitude, results
            )

            return if (results[0] < MIN_DISTANCE) {
                true
            } else {
                false
            }
        } else {
            return false
        }
    }

    private fun closePolygon() {
        // close the polygon of points
        drawNewPoint(pathToDraw!!.points[0])

        // fill it in the polygon
        drawPolygon()
    }

    private fun drawPolygon() {
        // The fill is built from pathToDraw, not treatmentPath, so it follows exactly the plotted
        // points. zIndex -1 puts it beneath shapes at the default z-index, such as the enclosure
        // outlines, circles and path lines.
        if (pathToDraw!!.points.isNotEmpty()) {
            val polygonOptions = PolygonOptions()
            pathToDraw!!.let {
                polygonOptions.zIndex(-1f)
                polygonOptions.clickable(true)
                polygonOptions.strokeWidth(3f)
                polygonOptions.fillColor(resources.getColor(R.color.map_treatment_fill))
                polygonOptions.strokeColor(resources.getColor(R.color.map_treatment_outline))
                if (pathToDraw!!.points != null) {
                    for (p in pathToDraw!!.points) {
                        polygonOptions.add(p)
                    }
                }
                mMap!!.addPolygon(polygonOptions)
            }
        }
    }

    private fun redrawMap(points: List<LatLng>?) {
        // With no remaining points nothing is replotted. After undo, pathToDraw then stays
        // empty, as does treatmentPath.
        if (points!!.isEmpty()) {
            return
        }

        // draw points
        for (point in points) {
            // Each point goes back through drawNewPoint, which refills pathToDraw after clearMap
            // emptied it.
            drawNewPoint(point)
        }
    }

    protected fun clearMap() {
        // GoogleMap.clear removes every shape, base layer included, so the enclosure or field is
        // drawn again below; treatmentPath is left to the caller.
        mMap!!.clear()
        // Clearing the points in place keeps the same PolylineOptions with its colour and width.
        pathToDraw!!.points.clear()

        //Redraw the base layer
        if (isEnclosureMode()) {
            if (mEnclosure != null) {
                drawEnclosure(mMap, mEnclosure)
            }
        } else if (isFieldMode()) {
            if (mField != null) {
                drawField(mMap, mField)
            }
        }
    }

    private fun undoAction(){
        // Undo acts only while something is plotted. It drops the last tap and replots the rest;
        // e.g. taps [A, B, C] become [A, B], and pathToDraw is rebuilt as A, B. Undo right after
        // closing removes the closing tap, removes the fill with the map clear, reopens drawing
        // and disables save.
        if(pathToDraw!!.points.isNotEmpty()){
            clearMap()
            if(treatmentPath!!.isNotEmpty()){
                treatmentPath!!.removeAt(treatmentPath!!.size - 1)
            }
            redrawMap(treatmentPath)
            isDrawing = true
            mSaveButton!!.isEnabled = false
        }
    }

    private fun clearAction(){
        // Emptying the saved taps here means nothing is replotted; the button handler then reopens
        // drawing.
        treatmentPath!!.clear()
        clearMap()
    }
    ////////////////////////
    // [ End Map Drawing Methods ]
    ////////////////////////

    interface PartialTreatmentListener {
        /**
         * The two overloads differ only in the second parameter, and the save handler picks one by
         * mode.
         */
        fun onTreatmentCompleted(
            treatments: List<PartialTreatment>,
            enclosure: Enclosure?,
            zone: Zone?,
            path: List<LatLng>?
        )

        fun onTreatmentCompleted(
            treatments: List<PartialTreatment>,
            field: Field?,
            zone: Zone?,
            path: List<LatLng>?
        )
    }

    companion object {
        /**
         * @return A new instance of PartialTreatmentMapFragment
         */
        // Fragment Factory
        @JvmStatic
        fun newInstance(
            treatments: List<PartialTreatment>?,
            enclosure: Enclosure?,
            zone: Zone?
        ): PartialTreatmentMapFragment {
            val fragment = PartialTreatmentMapFragment()
            val args = Bundle()
            args.putString(ARG_MODE, MODE_ENCLOSURE)
            args.putParcelable(ARG_ENCLOSURE_ID, enclosure)
            args.putParcelable(ARG_ZONE_ID, zone)
            // The list must be an ArrayList or null for this cast to succeed.
            args.putSerializable(ARG_TREATMENTS_ID, treatments as ArrayList<PartialTreatment>?)
            fragment.arguments = args
            return fragment
        }

        /**
         * @return A new instance of PartialTreatmentMapFragment
         */
        // Fragment Factory
        @JvmStatic
        fun newInstance(
            treatments: List<PartialTreatment>?,
            field: Field?,
            zone: Zone?
        ): PartialTreatmentMapFragment {
            val fragment = PartialTreatmentMapFragment()
            val args = Bundle()
            args.putString(ARG_MODE, MODE_FIELD)
            args.putParcelable(ARG_FIELD_ID, field)
            args.putParcelable(ARG_ZONE_ID, zone)
            args.putSerializable(ARG_TREATMENTS_ID, treatments as ArrayList<PartialTreatment>?)
            fragment.arguments = args
            return fragment
        }

        // Fragment arguments.
        private const val ARG_MODE = "mode"
        private const val ARG_FIELD_ID = "field"
        private const val ARG_ENCLOSURE_ID = "enclosure"
        private const val ARG_ZONE_ID = "zone"
        private const val ARG_TREATMENTS_ID = "treatments"

        // Mode types.
        private const val MODE_ENCLOSURE = "enclosure"
        /**
         * These values must match the literals compared in isEnclosureMode and isFieldMode.
         */
        private const val MODE_FIELD = "field"

        // Request and result codes.
        private const val LOCATION = 57

        // min distance (in m) to close polygon when clicking the initial point
        private const val MIN_DISTANCE = 20f
    }
}
