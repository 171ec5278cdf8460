/*
 * Shows the details of one origin point: its own data, reference values, the destinations recorded
 * for it and both locations on a satellite map. The point arrives serialized in the arguments
 * bundle; onStart builds the presenter and passes the point to it, and the presenter then calls
 * back into displayOrigin, displayReferenceValues, displayDestination and addMapMarkers. The label
 * fields are bound in onCreateView and the map is held in mMap once onMapReady runs, and the
 * display methods dereference both with !!, so each callback depends on its own setup step having
 * run first. The options menu provides delete, which goes through a confirmation dialog, and edit,
 * which hands the activity a request copied from the point.
 */
package com.zaldafen.ui.dejections.detail

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zaldafen.R
import com.zaldafen.domain.model.DejectionDestinationType
import com.zaldafen.domain.model.DestinationPoint
import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.domain.requests.CreateOriginPointRequest
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.dejections.BeaconControllerFragment
import com.zaldafen.ui.util.DateFormatter
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Implements the view side of the origin detail contract and receives the map from a child
 * SupportMapFragment; it keeps the presenter, the origin point and the map as mutable fields
 * shared by all callbacks.
 */
class OriginPointDetailFragment() : BeaconControllerFragment(), OriginPointDetailContracts.View,
    OnMapReadyCallback {

    protected val TAG: String = "APP/" + "DEJECTIONS"

    /**
     * Created in onStart only when null and cleared in onDestroy, so one presenter serves the
     * fragment from start to destroy.
     */
    private var presenter: OriginPointDetailContracts.Presenter? = null

    private var mLabelTitle: TextView? = null
    private var mLabelOriginEntity: TextView? = null
    private var mLabelOriginType: TextView? = null
    private var mLabelOriginLocation: TextView? = null
    private var mLabelOriginPrecision: TextView? = null
    private var mLabelOriginRecordedDate: TextView? = null
    private var mLabelOriginError: TextView? = null
    private var mDestinationContent: ViewGroup? = null
    private var mLabelDestinationType: TextView? = null
    private var mLabelDestinationEntity: TextView? = null
    private var mLabelDestinationLocation: TextView? = null
    private var mLabelDestinationFields: TextView? = null
    private var mLabelDestinationPrecision: TextView? = null
    private var mLabelDestinationRecordedDate: TextView? = null

    private var mLabelOfficialBrand: TextView? = null
    private var mLabelElementType: TextView? = null
    private var mLabelApplicator: TextView? = null
    private var mLabelBreeder: TextView? = null
    private var mLabelRegistrationNumber: TextView? = null
    private var mLabelNitrogen: TextView? = null
    private var mLabelPotassium: TextView? = null
    private var mLabelPhosphor: TextView? = null
    private var mLabelVolume: TextView? = null
    private var mLabelWeight: TextView? = null


    private var mButtonDestination: Button? = null
    /**
     * Filled from the "origin" argument in onStart; read later by the add destination button and
     * by the edit request builder.
     */
    private var origin: OriginPoint? = null
    /**
     * Set in onMapReady; addMapMarkers dereferences it with !!, so markers can only be drawn after
     * the map callback has run.
     */
    private var mMap: GoogleMap? = null

    companion object {
        /**
         * Stores the point under the key "origin", which is the same key onStart reads back, so
         * the two must be changed together.
         */
        @JvmStatic
        fun newInstance(origin: OriginPoint): OriginPointDetailFragment {
            return OriginPointDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("origin", origin)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected, and the delete and edit actions would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot set to false because the fragment manager adds the returned
        // view to the container itself.
        val view = inflater.inflate(R.layout.fragment_origin_point_detail, container, false)

        // Every label and button is looked up once here; the display methods write to these
        // references through !!, so they must run after this method.
        mLabelTitle = view.findViewById(R.id.label_title)
        mLabelOriginEntity = view.findViewById(R.id.label_origin_entity)
        mLabelOriginType = view.findViewById(R.id.label_origin)
        mLabelOriginLocation = view.findViewById(R.id.label_origin_location)
        mLabelOriginPrecision = view.findViewById(R.id.label_origin_precision)
        mLabelOriginRecordedDate = view.findViewById(R.id.label_origin_date)
        mLabelOriginError = view.findViewById(R.id.label_origin_error)

        mDestinationContent = view.findViewById(R.id.destination_content)
        mLabelDestinationType = view.findViewById(R.id.label_destination_type)
        mLabelDestinationEntity = view.findViewById(R.id.label_destionation_entity)
        mLabelDestinationLocation = view.findViewById(R.id.label_destination_location)
        mLabelDestinationFields = view.findViewById(R.id.label_destination_fields)
        mLabelDestinationPrecision = view.findViewById(R.id.label_destination_precision)
        mLabelDestinationRecordedDate = view.findViewById(R.id.label_destination_date)

        mLabelApplicator = view.findViewById(R.id.label_applicator)
        mLabelBreeder = view.findViewById(R.id.label_breeder)
        mLabelRegistrationNumber = view.findViewById(R.id.label_registration_number)
        mLabelOfficialBrand = view.findViewById(R.id.label_official_brand)
        mLabelElementType = view.findViewById(R.id.label_element_type)
        mLabelNitrogen = view.findViewById(R.id.label_nitrogen)
        mLabelPhosphor = view.findViewById(R.id.label_phosphor)
        mLabelPotassium = view.findViewById(R.id.label_potassium)
        mLabelVolume = view.findViewById(R.id.label_volume)
        mLabelWeight = view.findViewById(R.id.label_weight)
        mButtonDestination = view.findViewById(R.id.btn_destination)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
    }

    /**
     * Sets up the embedded map and the add destination button once the view exists.
     */
    private fun initComponents() {
        val fragmentManager = childFragmentManager
        // Looking the map fragment up by tag first reuses the one the child manager restores after
        // recreation, so a second map is not stacked into the same container.
        var fragment = fragmentManager.findFragmentByTag("mapFragment") as SupportMapFragment?

        if (fragment == null) {
            fragment = SupportMapFragment()
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.map, fragment, "mapFragment")
            transaction.commit()
            // Runs the add transaction right away so the new map fragment is attached before
            // getMapAsync is called on it.
            fragmentManager.executePendingTransactions()
        }

        // The map arrives later through onMapReady, which in turn asks the presenter to supply the
        // markers.
        fragment.getMapAsync(this)
        // The listener reads origin when the button is clicked, not when the listener is set, so
        // it sees the value loaded in onStart.
        mButtonDestination!!.setOnClickListener { displayAddDestinationScreen(origin!!) }
    }

    override fun onStart() {
        super.onStart()
        // Because of this null check, a restart after onStop keeps the existing presenter and does
        // not read the arguments again; a new presenter is built only after onDestroy has cleared
        // the old one.
        if (presenter == null) {
            presenter = OriginPointDetailPresenter(context, this)

            val args = arguments
            if (args != null) {
                origin = args.getSerializable("origin") as OriginPoint?
            }

            // The presenter receives a point only if the arguments contained one.
            if (origin != null && presenter != null) {
                presenter!!.setOrigin(origin!!)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Passes the stop event on so the presenter can pause its own work while the fragment is
        // not visible.
        presenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared after notifying, so a later onStart builds a fresh presenter
        // from the arguments.
        presenter?.onDestroy()
        presenter = null
    }

    override fun onResume() {
        super.onResume()
        presenter!!.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.item_detail_gps_dejection, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Copies each field of the current origin one by one into a new request; precision is
     * converted to Float, and every other field is assigned as read from the origin.
     */
    private fun createOriginRequest(): CreateOriginPointRequest? {
        val request = CreateOriginPointRequest()
        request.applicator_id = origin!!.applicator_id
        request.registration_number = origin!!.registration_number
        request.volume = origin!!.volume
        request.weight = origin!!.weight
        request.breeder_id = origin!!.breeder_id
        request.kind = origin!!.kind
        request.code = origin!!.code
        request.product_code = origin!!.product_code
        request.n = origin!!.n
        request.p = origin!!.p
        request.k = origin!!.k
        request.recorded_at = origin!!.recorded_at
        request.latitude = origin!!.latitude
        request.longitude = origin!!.longitude
        request.precision = origin!!.precision.toFloat()
        request.entity_id = origin!!.entity_id

        return request
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delete) {
            onDeleteOrigin()
            return true
        }
        if (item.itemId == R.id.action_edit) {
            // Editing opens only when the activity is available and the fragment is resumed; the
            // activity receives both the copied request and the original point.
            if (mActivity != null && this.isResumed && createOriginRequest() != null) mActivity.displayEditOriginScreen(
                createOriginRequest(), origin
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Satellite imagery is chosen before the presenter is asked to place the markers.
        mMap!!.mapType = GoogleMap.MAP_TYPE_SATELLITE
        // Signals the presenter that mMap is now set, so it can call addMapMarkers.
        presenter!!.onMapReady()
    }

    override fun addMapMarkers(origin: OriginPoint, destination: DestinationPoint?) {
        // Collects the marker positions so the camera can fit all of them; with no destination the
        // bounds reduce to the single origin point.
        val builder = LatLngBounds.Builder()

        val originMarkerOptions =
            MarkerOptions().position(LatLng(origin!!.latitude!!.toDouble(),
                origin!!.longitude!!.toDouble())).title(getString(R.string.origin))
        mMap!!.addMarker(originMarkerOptions)
        builder.include(originMarkerOptions.position)

        if (destination != null) {
            val destinationMarkerOptions =
                MarkerOptions().position(LatLng(destination.latitude!!.toDouble(),
                    destination.longitude!!.toDouble())).title(getString(R.string.destination))
            mMap!!.addMarker(destinationMarkerOptions)
            builder.include(destinationMarkerOptions.position)
        }

        // The 50 is padding in pixels between the fitted bounds and the edge of the map view.
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }

    override fun displayOrigin(origin: OriginPoint) {
        // The add destination button is hidden when the point already has destinations, is
        // finalized or carries errors; this method never makes it visible again.
        if (origin!!.hasDestinations || origin.finalized || origin.hasErrors()) {
            mButtonDestination!!.visibility = View.GONE
        }

        // The error label shows the darp_error_text only when hasErrors is true, and is hidden in
        // every other case.
        if (origin.hasErrors()) {
            mLabelOriginError!!.visibility = View.VISIBLE
            mLabelOriginError!!.text = origin.darp_error_text
        } else {
            mLabelOriginError!!.visibility = View.GONE
        }

        mLabelTitle!!.text = origin.title

        // Without a destination type there is nothing to show, so the type label is removed from
        // the layout instead of being left empty.
        if (origin.destinationType != null) {
            mLabelOriginType!!.text =
                getString(R.string.value_origin, origin.destinationType!!.getText())
        } else {
            mLabelOriginType!!.visibility = View.GONE
        }

        // If formatting the recorded date throws, the stack trace is printed and the label keeps
        // whatever text it had, so the rest of the screen still renders.
        try {
            val originRecordedDate =
                DateFormatter.format(origin.recorded_at, DateFormatter.DATE_TIME_FORMAT)
            mLabelOriginRecordedDate!!.text = getString(R.string.value_recorded_at, originRecordedDate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun displayReferenceValues(origin: OriginPoint) {
        // Each reference value follows the same pattern: format it into its string resource when
        // present, otherwise hide the label.
        if (origin!!.code != null) {
            mLabelOfficialBrand!!.text = getString(R.string.value_official_brand, origin.code)
        } else {
            mLabelOfficialBrand!!.visibility = View.GONE
        }

        if (origin.productType != null) {
            mLabelElementType!!.text =
                getString(R.string.value_element_type, origin.productType!!.getText())
        } else {
            mLabelElementType!!.visibility = View.GONE
        }

        if (origin.applicator != null) {
            mLabelApplicator!!.text = getString(R.string.value_applicator, origin.applicator!!.name)
        } else {
            mLabelApplicator!!.visibility = View.GONE
        }

        if (origin.breeder != null) {
            mLabelBreeder!!.text = getString(R.string.value_breeder, origin.breeder!!.name)
        } else {
            mLabelBreeder!!.visibility = View.GONE
        }

        // The entity label appears only for non FIELD types that have an entity_id, and only if
        // the presenter resolves that id to an entity; for example a FIELD origin hides it even
        // when it has an entity_id.
        if (DejectionDestinationType.FIELD != origin.destinationType && origin.entity_id != null) {
            val originEntity: Entity? = presenter!!.getEntity(origin.entity_id!!)
            if (originEntity != null) {
                mLabelOriginEntity!!.visibility = View.VISIBLE
                mLabelOriginEntity!!.text = getString(R.string.value_entity, originEntity.name)
            } else {
                mLabelOriginEntity!!.visibility = View.GONE
            }
        } else {
            mLabelOriginEntity!!.visibility = View.GONE
        }

        // Latitude and longitude are passed as the two format arguments of one resource string.
        mLabelOriginLocation!!.text =
            getString(R.string.value_location, origin.latitude, origin.longitude)
        mLabelOriginPrecision!!.text = getString(R.string.value_precision, origin.precision)

        // The registration number is converted to a string before formatting, and the nutrient,
        // volume and weight values are passed unchanged.
        mLabelRegistrationNumber!!.text =
            getString(R.string.value_registration_number, origin.registration_number.toString())
        mLabelNitrogen!!.text = getString(R.string.value_nitrogen, origin.n)
        mLabelPhosphor!!.text = getString(R.string.value_phosphor, origin.p)
        mLabelPotassium!!.text = getString(R.string.value_potassium, origin.k)
        mLabelVolume!!.text = getString(R.string.value_volume, origin.volume)
        mLabelWeight!!.text = getString(R.string.value_weight, origin.weight)
    }

    override fun displayDestination(destinations: List<DestinationPoint>) {
        if (destinations != null && destinations.isNotEmpty()) {
            // The list is treated as ordered, and its last element is the one shown in detail;
            // with three destinations that is index 2.
            val destination = destinations[destinations.size - 1]

            // The destination block is made visible only on this non-empty path, so an empty list
            // leaves the block as set in the layout.
            mDestinationContent!!.visibility = View.VISIBLE

            if (destination.destinationType != null) {
                mLabelDestinationType!!.text =
                    getString(R.string.value_destination, destination.destinationType!!.getText())
            } else {
                mLabelDestinationType!!.visibility = View.GONE
            }

            // Uses the same entity rule as the origin: FIELD destinations or those without an
            // entity_id never show an entity.
            if (DejectionDestinationType.FIELD != destination.destinationType && destination.entity_id != null) {
                val destinationEntity: Entity? = presenter!!.getEntity(destination.entity_id!!)
                if (destinationEntity != null) {
                    mLabelDestinationEntity!!.visibility = View.VISIBLE
                    mLabelDestinationEntity!!.text =
                        getString(R.string.value_entity, destinationEntity.name)
                } else {
                    mLabelDestinationEntity!!.visibility = View.GONE
                }
            } else {
                mLabelDestinationEntity!!.visibility = View.GONE
            }

            mLabelDestinationLocation!!.text =
                getString(R.string.value_location, destination.latitude, destination.longitude)
            mLabelDestinationPrecision!!.text =
                getString(R.string.value_precision, destination.precision)

            // A date that cannot be formatted leaves the label untouched and is only logged.
            try {
                val destinationRecordedDate =
                    DateFormatter.format(destination.recorded_at, DateFormatter.DATE_TIME_FORMAT)
                mLabelDestinationRecordedDate!!.text =
                    getString(R.string.value_recorded_at, destinationRecordedDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Joins the codes of every destination, not just the last one, inserting a comma
            // before each code after the first; codes A, B and C give "A,B,C".
            val fieldCodes = StringBuilder()
            for (d in destinations) {
                if (fieldCodes.isNotEmpty()) fieldCodes.append(",")
                fieldCodes.append(d.code)
            }
            mLabelDestinationFields!!.text = fieldCodes.toString()
        }
    }

    /**
     * Only the origin id goes to the activity, which opens the destination type screen for it.
     */
    override fun displayAddDestinationScreen(origin: OriginPoint) {
        (mActivity as MainActivity).showDestinationType(origin!!.id)
    }

    /**
     * Deletion always goes through a cancelable confirmation; only the positive button reaches
     * confirmDeleteOrigin, and the negative button just closes the dialog.
     */
    fun onDeleteOrigin() {
        AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true).setTitle(getString(R.string.general_warning))
            .setPositiveButton(getString(R.string.general_yes)) { dialogInterface, i -> confirmDeleteOrigin() }
            .setNegativeButton(getString(R.string.general_no)) { dialog, which -> dialog.dismiss() }
            .setMessage(getString(R.string.general_deleteSure)).show()
    }

    fun confirmDeleteOrigin() {
        // The delete itself is done by the presenter, which uses the origin given to it in
        // onStart.
        presenter!!.deleteOrigin()
    }

    override fun centerMapAtCoordinates(latitude: Float, longitude: Float) {
    }

    /**
     * Closes this screen by popping it from the activity's fragment stack, and does nothing when
     * the activity reference is null.
     */
    override fun dismiss() {
        if (mActivity != null) {
            (mActivity as MainActivity).popFragment()
        }
    }
}
