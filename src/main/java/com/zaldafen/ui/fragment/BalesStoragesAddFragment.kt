/*
 * Shows a form for creating or editing a bales storage record: name, radius, capacity, notes and
 * latitude/longitude. A satellite map sets the coordinates by tapping, by dragging the marker or
 * from the device location, and each of these writes the coordinate fields. The "mode" and
 * optional "note" arguments from the newInstance factories decide whether the record starts empty
 * or prefilled. Save reads the fields and hands them to SaveBalesStoragesRepository, whose
 * callbacks notify the host activity and any BalesStoragesListener.
 */
package com.zaldafen.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.core.app.ActivityCompat
import com.zaldafen.ZaldafenApplication
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.BalesStorageModel
import com.zaldafen.domain.repository.SaveBalesStorageContract
import com.zaldafen.interfaces.NoteHolder
import com.zaldafen.storage.repositories.SaveBalesStoragesRepository
import com.zaldafen.ui.PermissionsManager
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.util.LocationManager
import com.zaldafen.ui.util.MapUtilities
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Implements OnMapReadyCallback so the child SupportMapFragment can deliver the GoogleMap to
 * onMapReady.
 */
class BalesStoragesAddFragment : BaseFragment(), OnMapReadyCallback {
    private var mActivity2: Activity? = null
    private var mListener: BalesStoragesListener? = null
    /**
     * Only the exact string "create" takes the create path in onMapReady and saveNote; any other
     * value, null included, is treated as editing mNote.
     */
    private var mode: String? = "create"
    private var mNote: BalesStorageModel? = null
    private var mTextContent: EditText? = null
    private lateinit var mTextTitle: EditText
    private lateinit var note_detail: EditText
    private lateinit var capacityEdt: EditText
    private lateinit var notesEdt: EditText
    private lateinit var latEdt: EditText
    private lateinit var longEdt: EditText
    private var vieww: View? = null
    /**
     * lateinit; it is set only in onMapReady, so code touching it before the map is ready would
     * throw.
     */
    private lateinit var mMap: GoogleMap
    private var mLocationManager: LocationManager? = null
    private var mLastLocation: Location? = null

    /**
     * Runs once when getMapAsync finishes, and again from onRequestPermissionsResult after
     * location permission is granted, so that the listeners skipped on the first run get
     * installed.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.mapType = GoogleMap.MAP_TYPE_SATELLITE

        // Check location permissions
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without fine or coarse permission nothing below runs: no tap listener, no initial
            // marker and no drag listener until this method is called again.
            return
        }
        mMap.isMyLocationEnabled = true

        // Set up map click listener
        mMap.setOnMapClickListener { latLng ->
            mMap.clear()
            val lng = LatLng(latLng.latitude, latLng.longitude)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 16f))
            mMap.addMarker(MarkerOptions().position(lng).draggable(true).title(lng.toString()))
            latEdt.setText(latLng.latitude.toString())
            longEdt.setText(latLng.longitude.toString())
        }

        // Get user's last known location
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        // The last known location may be null, for example when no fix was ever cached; create
        // mode then leaves the map and fields untouched.
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                if (mode == "create") {
                    location?.let {
                        val latitude = it.latitude
                        val longitude = it.longitude
                        val latLng = LatLng(latitude, longitude)

                        // Move the camera to the user's location
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))

                        // Add a marker for the user's location
                        mMap.addMarker(
                            MarkerOptions().position(latLng).draggable(true).title(latLng.toString())
                        )
                        Log.e("check", "check")

                        // Set EditText values
                        latEdt.setText(it.latitude.toString())
                        longEdt.setText(it.longitude.toString())
                    }
                } else {
                    val latitude = mNote!!.latitude!!.toDouble()
                    val longitude = mNote!!.longitude!!.toDouble()
                    val latLng = LatLng(latitude, longitude)

                    // Move the camera to the storage's location
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))

                    // Add a marker for the storage's location
                    mMap.addMarker(
                        MarkerOptions().position(latLng).draggable(true).title(latLng.toString())
                    )
                    Log.e("check", "check2")

                    // Set EditText values
                    latEdt.setText(mNote!!.latitude)
                    longEdt.setText(mNote!!.longitude)
                }
            }
        // Only the end of a drag matters, so start and in-progress events are left empty.
        mMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {
            }

            override fun onMarkerDrag(marker: Marker) {
            }

            // Dragging any marker, whether it was tap-placed or the initial one, overwrites the
            // coordinate fields with its final position.
            override fun onMarkerDragEnd(marker: Marker) {
                // Get the final position of the marker
                val newLatLng = marker.position

                // Update the EditText fields with the new coordinates
                latEdt.setText(newLatLng.latitude.toString())
                longEdt.setText(newLatLng.longitude.toString())
            }
        })
    }

    /**
     * Replaces any listener taken from the host activity in onAttach.
     */
    fun setListener(listener: BalesStoragesListener) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = mActivity!!.application as ZaldafenApplication
        val args = arguments
        // Missing arguments leave mode at its default of "create" and mNote null.
        if (args != null) {
            mode = args.getString("mode")
            mNote = args.getSerializable("note") as BalesStorageModel?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        vieww = inflater.inflate(R.layout.fragment_bales_storages_edit, container, false)
        mTextTitle = vieww!!.findViewById(R.id.titleEdt)
        // note_detail is bound to the radius field and is read as radius in saveNote.
        note_detail = vieww!!.findViewById(R.id.radiusEdt)
        capacityEdt = vieww!!.findViewById(R.id.capacityEdt)
        notesEdt = vieww!!.findViewById(R.id.notesEdt)
        latEdt = vieww!!.findViewById(R.id.latEdt)
        longEdt = vieww!!.findViewById(R.id.longEdt)

        // Get the child fragment manager of this fragment
        val fragmentManager = childFragmentManager
        // Looking the map fragment up by tag reuses the one the child fragment manager already
        // holds when the view is recreated, instead of adding a second one.
        var mapFragment = fragmentManager.findFragmentByTag("mapFragment") as SupportMapFragment?
        if (mapFragment == null) {
            mapFragment = SupportMapFragment()
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.map, mapFragment, "mapFragment")
            fragmentTransaction.commit()
            // Runs the add at once so the map fragment is attached before getMapAsync is called on
            // it below.
            fragmentManager.executePendingTransactions()
        }

        // Get a handle to the GoogleMap object and be notified when it is ready to be used.
        mapFragment.getMapAsync(this)

        // Request location permissions or initialize the location manager
        checkLocationPermissions()
        // Prefills the form in edit mode; onMapReady later rewrites the coordinate fields with the
        // same stored strings.
        if (mNote != null) {
            mTextTitle.setText(mNote!!.name)
            note_detail.setText(mNote!!.radius)
            capacityEdt.setText(mNote!!.capacity)
            notesEdt.setText(mNote!!.notes)
            latEdt.setText(mNote!!.latitude)
            longEdt.setText(mNote!!.longitude)
        }
        val save = vieww!!.findViewById<Button>(R.id.note_saveButton)
        save.setOnClickListener { v ->
            val imm = mActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // startLoading comes from BaseFragment; none of the save callbacks below stops it.
            startLoading()
            saveNote()
        }
        return vieww
    }

    /**
     * With every permission in LOCATION_PERMISSIONS granted, the coarse check also holds whenever
     * coarse is one of them, and the location manager starts. Otherwise a system request is made,
     * and its answer comes back through onRequestPermissionsResult.
     */
    private fun checkLocationPermissions() {
        if (PermissionsManager.hasPermissions(
                PermissionsManager.LOCATION_PERMISSIONS,
                requireContext()
            )
        ) {
            if (PermissionsManager.hasPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    requireContext()
                )
            ) {
                // All permissions are granted, initialize location manager
                initLocationManager()
            }
        } else {
            // LOCATION is the request code that onRequestPermissionsResult matches to recognise
            // this request.
            requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, LOCATION)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only on this fragment's request, and only when every permission in the set is now
        // held; partial grants are ignored.
        if (requestCode == LOCATION && PermissionsManager.hasPermissions(
                PermissionsManager.LOCATION_PERMISSIONS,
                requireContext()
            )
        ) {
            initLocationManager()
            // The map may not be ready yet. If it is not, getMapAsync will call onMapReady later
            // anyway, now with permission granted.
            if (::mMap.isInitialized) {
                onMapReady(mMap)
            }
        }
    }

    /**
     * For each delivered location it clears the map and recentres with a new marker, so only the
     * newest fix stays marked and the coordinate fields follow it.
     */
    var mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            if (locationResult.locations != null) {
                for (location in locationResult.locations) {
                    // Handle location update
                    mMap.clear()
                    // Converting to Float keeps about seven significant digits, so a latitude of
                    // 12.3456789 is shown and saved as 12.345679.
                    val latitude = location.latitude.toFloat()
                    val longitude = location.longitude.toFloat()
                    updateLocation(latitude, longitude)
                }
            }
        }
    }

    private fun initLocationManager() {
        // The manager is built with mActivity, so this must run while the fragment is attached.
        mLocationManager = LocationManager(mActivity)
        mLocationManager?.init(object : GoogleApiClient.ConnectionCallbacks {
            override fun onConnected(bundle: Bundle?) {
                MapUtilities.newLocationRequest()
                if (ActivityCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                }
            }

            override fun onConnectionSuspended(i: Int) {}
        })
    }

    /**
     * The host must be a MainActivity whenever it is an Activity, because the cast throws
     * otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            mActivity = context as MainActivity
        }
        // A host that implements the listener gets save results without calling setListener.
        if (context is BalesStoragesListener) {
            mListener = context
        }
    }

    /**
     * After detaching, both references are null, so save results that arrive late skip the host
     * and listener calls.
     */
    override fun onDetach() {
        super.onDetach()
        mActivity = null
        mListener = null
    }

    // Method to center the map at the specified coordinates and add a marker
    fun centerMapAtCoordinates(latitude: Float, longitude: Float) {
        // Create a LatLng object with the specified coordinates
        val latLng = LatLng(latitude.toDouble(), longitude.toDouble())
        // Move the camera to the specified location
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))

        // Add a marker at the specified location
        mMap.addMarker(MarkerOptions().position(latLng).draggable(true).title(latLng.toString()))

        // Set EditText values
        latEdt.setText(latitude.toString())
        // The fields receive the Float text, so the saved coordinates carry Float precision. This
        // method adds a marker without clearing the map; callers that clear first, such as
        // mLocationCallback, keep one marker.
        longEdt.setText(longitude.toString())
    }

    // Method to update the shown location
    fun updateLocation(latitude: Float, longitude: Float) {
        // Update location using the provided coordinates
        centerMapAtCoordinates(latitude, longitude)
    }

    /**
     * Builds a new repository on each tap and registers its callbacks before saving, so results
     * reach this instance's listeners.
     */
    private fun saveNote() {
        val repository = SaveBalesStoragesRepository(activity)
        repository.setSaveListener(object : SaveBalesStorageContract.SaveBalesStorageRepositoryListener {
            // Create and update success are handled alike: the host shows the saved message and
            // pops this fragment, and then the listener receives the saved model.
            override fun onCreateNoteSuccess(note: BalesStorageModel) {
                // The host is only told when it implements NoteHolder; other hosts get only the
                // listener call.
                if (mActivity != null && mActivity is NoteHolder) {
                    val activity = mActivity as NoteHolder
                    activity.showInfo(getString(R.string.bales_storage_saved))
                    activity.goBackFragment(false)
                }
                if (mListener != null) {
                    mListener!!.onSaveSuccess(note)
                }
            }

            // Errors leave the fragment open and show the message both as a toast and to the
            // listener.
            override fun onCreateNoteError(message: String) {
                Util.showToast(mActivity, message)
                if (mListener != null) {
                    mListener!!.onSaveError(message)
                }
            }

            // The update path passes the string resource id to showInfo directly, whereas the
            // create path resolves it with getString first.
            override fun onUpdateNoteSuccess(note: BalesStorageModel) {
                if (mActivity != null && mActivity is NoteHolder) {
                    val activity = mActivity as NoteHolder
                    activity.showInfo(R.string.bales_storage_saved)
                    activity.goBackFragment(false)
                }
                if (mListener != null) {
                    mListener!!.onSaveSuccess(note)
                }
            }

            override fun onUpdateNoteError(message: String) {
                Util.showToast(mActivity, message)
                if (mListener != null) {
                    mListener!!.onSaveError(message)
                }
            }
        })
        // The field text is passed on as typed, with no trimming or checks, so empty fields reach
        // the repository as empty strings.
        val title = mTextTitle.text.toString()
        if (mode == "create") {
            val radius = note_detail.text.toString()
            val capacity = capacityEdt.text.toString()
            val notes = notesEdt.text.toString()
            val lat = latEdt.text.toString()
            val long = longEdt.text.toString()
            // In create mode a new record is built in the repository from the six strings, in this
            // order: name, radius, capacity, notes, latitude, longitude.
            repository.saveBalesStorage(title, radius, capacity, notes, lat, long)
        } else {
            // In edit mode the passed-in model is changed in place, so the new values also show in
            // that object wherever else it is held.
            mNote!!.name = title
            mNote!!.capacity = capacityEdt.text.toString()
            mNote!!.radius = note_detail.text.toString()
            mNote!!.latitude = latEdt.text.toString()
            mNote!!.longitude = longEdt.text.toString()
            mNote!!.notes = notesEdt.text.toString()
            repository.saveBalesStorage(mNote)
        }
    }

    /**
     * Implemented by the host activity or supplied through setListener to receive the save outcome
     * after the host has been updated.
     */
    interface BalesStoragesListener {
        fun onSaveSuccess(note: BalesStorageModel?)
        fun onSaveError(message: String?)
    }

    companion object {
        /**
         * Request code for the location permission request; onRequestPermissionsResult compares
         * against it.
         */
        private const val LOCATION = 58

        @JvmStatic
        fun newInstance(): BalesStoragesAddFragment {
            val fragment = BalesStoragesAddFragment()
            val args = Bundle()
            // No "note" argument is stored, so onCreate leaves mNote null and the form starts
            // empty.
            args.putString("mode", "create")
            fragment.arguments = args
            return fragment
        }

        /**
         * The note is serialised into the arguments, so the fragment works on a copy restored from
         * the Bundle in onCreate.
         */
        @JvmStatic
        fun newInstance(note: BalesStorageModel?): BalesStoragesAddFragment {
            val fragment = BalesStoragesAddFragment()
            val args = Bundle()
            // Any value other than "create" selects edit behaviour, which needs a non-null note
            // with parseable coordinates.
            args.putString("mode", "edit")
            args.putSerializable("note", note)
            fragment.arguments = args
            return fragment
        }
    }
}
