// Plain stand-in for Google's map renderer (play-services-maps): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(latLng, Projection.clampZoom(zoom), c.tilt, c.bearing);
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(c.target, Projection.clampZoom(zoom), c.tilt, c.bearing);
        });
    }

    /** Fits the bounds in the map's view, keeping padding pixels free on every side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> Projection.fit(bounds, map.viewWidth(), map.viewHeight(),
                padding, map.density()));
    }

    /** Fits the bounds in a width x height pixel area, keeping padding pixels free on every side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate(map -> Projection.fit(bounds, width, height, padding, map.density()));
    }
}
