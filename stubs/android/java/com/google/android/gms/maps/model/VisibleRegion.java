// Plain stand-in for Google's map renderer (play-services-maps): the part of the earth the map shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    /**
     * There is no nearRight or farLeft, unlike the renderer's VisibleRegion.
     */
    public final LatLng nearLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }
}
