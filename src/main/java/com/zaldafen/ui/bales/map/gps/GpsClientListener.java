package com.zaldafen.ui.bales.map.gps;

import android.location.Location;

/**
 * What a screen that follows the device on its map hears from GpsClient. A Java interface, so the
 * screens may take the locations as nullable or not.
 */
public interface GpsClientListener {

    void onGpsPermissionGranted();

    void onGpsPermissionNotGranted();

    void onGpsLocationEnabled();

    void onGpsLocationDisabled();

    /**
     * Location is switched off on the device; the settings screen has been opened.
     */
    void onGpsLocationNotGranted();

    /**
     * Called on the main thread with the newest position of each batch.
     */
    void onUpdateLocation(Location location);

    /**
     * Only called with a non-null location.
     */
    void onGetLastLocation(Location location);
}
