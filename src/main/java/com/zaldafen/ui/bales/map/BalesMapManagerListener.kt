package com.zaldafen.ui.bales.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.zaldafen.domain.response.Bale

/**
 * What a map screen hears from its BalesMapManager.
 */
interface BalesMapManagerListener {

    /**
     * The map is ready; mapId is BalesMapManager.MAP_ID.
     */
    fun onMapReady(googleMap: GoogleMap?, mapId: String)

    /**
     * lastZoom and newZoom are camera zoom levels, before and after the change.
     */
    fun onMapZoomOut(lastZoom: Float, newZoom: Float)

    /**
     * Unlike a zoom out, a zoom in also gives a position.
     */
    fun onMapZoomIn(position: LatLng, lastZoom: Float, newZoom: Float)

    fun onMapScroll(position: LatLng, newZoom: Float)

    fun onBaleMarkerClick(bale: Bale)

    fun onMapLongClick(latLng: LatLng)

    /**
     * The user moved the map by hand (the camera moves of the code itself are not reported).
     */
    fun onCameraMove()
}
