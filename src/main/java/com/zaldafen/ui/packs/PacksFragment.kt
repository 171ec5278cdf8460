/*
 * Shows packs as coloured markers on a Google map and lets the options menu choose which kinds are
 * shown. The map comes asynchronously from the child SupportMapFragment and is stored in
 * onMapReady. Each onStart makes the presenter fetch packs, and the presenter hands the results to
 * showPacks, which redraws the markers and zooms to fit them. Menu toggles send the three checkbox
 * states to presenter.filterPacks. showPacks and the menu handler both use mMap, so they need
 * onMapReady to have run first.
 */
package com.zaldafen.ui.packs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.zaldafen.R
import com.zaldafen.domain.model.Pack
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.util.MapUtilities
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions

class PacksFragment : BaseFragment(), OnMapReadyCallback, PacksContracts.View {
    private lateinit var presenter: PacksContracts.Presenter
    private lateinit var mMap: GoogleMap
    private lateinit var mMenu: Menu

    companion object {
        fun newInstance(): PacksFragment {
            return PacksFragment()
        }
    }

    override fun onStart() {
        super.onStart()
        // The presenter is built only once, so it survives stop and start cycles. context!!
        // requires the fragment to be attached at this point.
        if (!::presenter.isInitialized) {
            presenter = PacksPresenter(this, context!!)
        }

        // This runs on every start, so the presenter's onStart fetches packs again each time the
        // fragment becomes visible.
        presenter.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked and mMenu, which
        // onOptionsItemSelected reads, is never set.
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mActivity is assigned only when the host is a MainActivity, and onDetach clears it
        // again.
        if (context is MainActivity) {
            this.mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.mActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_packs, container, false)
        setupMap()
        return view
    }

    private fun setupMap() {
        // Once a map has been delivered, later view creations reuse the stored GoogleMap and skip
        // the lookup and the async request.
        if (!::mMap.isInitialized) {
            val supportMapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            supportMapFragment.getMapAsync(this)
        }
    }

    override fun showPacks(packs: List<Pack>?) {
        this.mMap.clear()
        var bounds: LatLngBounds? = null

        // packs must be non-null, and each pack's packed and stored flags must be non-null.
        for (p in packs!!) {
            val latLng: LatLng?

            // Marker colour: green when packed, blue when stored, red otherwise
            val icon = if (p.packed!!) {
                BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)
            } else if (p.stored!!) {
                BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)
            } else {
                BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)
            }

            // The position is chosen in the order packed, collected, stored. For example, a pack
            // that is both packed and stored is placed at packing_trail with a green icon.
            latLng = if (p.packed!!) {
                LatLng(p.packing_trail!!.latitude!!.toDouble(), p.packing_trail!!.longitude!!.toDouble())
            } else if (p.collected!!) {
                LatLng(p.collecting_trail!!.latitude!!.toDouble(), p.collecting_trail!!.longitude!!.toDouble())
            } else if (p.stored!!) {
                LatLng(p.storing_trail!!.latitude!!.toDouble(), p.storing_trail!!.longitude!!.toDouble())
            } else {
                null
            }

            // A pack with none of the three flags gets no marker and does not widen the bounds.
            if (latLng == null) continue

            if (bounds == null) {
                // A pack whose position is null has already been skipped above, so every pack
                // reaching here is packed, collected or stored.
                bounds = LatLngBounds(latLng!!, latLng)
            } else {
                bounds = bounds.including(latLng!!)
            }

            this.mMap.addMarker(MarkerOptions().position(latLng).icon(icon))
        }

        // If no pack had a position, the camera is left where it was.
        if (bounds != null) {
            centerMap(bounds)
        }
    }

    private fun centerMap(bounds: LatLngBounds?) {
        if (bounds != null) {
            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            // Padding is 10% of the screen width. For example, a 1080 px wide screen gives 108 px.
            // The screen's full width and height are passed as the map size.
            val padding = (width * 0.10).toInt()

            val cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)
            mMap.animateCamera(cu)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_packs, menu)
        mMenu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.packs_collected, R.id.packs_packed, R.id.packs_pending -> {
                // Checkable menu items are not toggled by the framework, so the state is flipped
                // here before all three checkboxes are read.
                item.isChecked = !item.isChecked
                val isPacked = mMenu.findItem(R.id.packs_packed).isChecked
                val isCollected = mMenu.findItem(R.id.packs_collected).isChecked
                val isStored = mMenu.findItem(R.id.packs_pending).isChecked

                // With every filter unchecked, the map is emptied locally and the presenter is not
                // asked for anything.
                if (!isPacked && !isCollected && !isStored) {
                    this.mMap.clear()
                } else {
                    presenter.filterPacks(isPacked, isCollected, isStored)
                }

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.mMap = googleMap
        // The presenter is notified only after the map has finished loading, not as soon as the
        // GoogleMap object is delivered.
        googleMap.setOnMapLoadedCallback { presenter.onMapReady() }

        // The hybrid map type and compass are enabled only when the MapUtilities check passes.
        // Otherwise the map keeps its default settings.
        if (MapUtilities.hasPlayServicesVersion(context, -1)) {
            mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
            mMap.uiSettings.isCompassEnabled = true
        }
    }
}
