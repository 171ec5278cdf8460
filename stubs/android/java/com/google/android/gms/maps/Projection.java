// Plain stand-in for Google's map renderer (play-services-maps): screen pixels <-> latitude and
// longitude, with the renderer's Web Mercator projection (256 dp tiles, scale 2^zoom) over the
// map view's size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Only fromScreenLocation and getVisibleRegion are public here, while the library's Projection
 * also has toScreenLocation.
 */
public final class Projection {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final double MAX_LAT = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final int[] padding;
    private final float density;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.density = density;
    }

    /**
     * Pixels are mapped through a flat, unrotated Mercator view that ignores the camera's tilt and
     * bearing, unlike the library, whose projection takes both into account.
     */
    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(camera.zoom, density);
        double cx = x(camera.target.longitude) * world;
        double cy = y(camera.target.latitude) * world;
        double wx = cx + point.x - centerX();
        double wy = cy + point.y - centerY();
        return new LatLng(latitude(wy / world), wx / world * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds;
        if (width >= worldSize(camera.zoom, density)) {
            bounds = new LatLngBounds(new LatLng(nearLeft.latitude, -180.0), new LatLng(farRight.latitude, 179.999999));
        } else {
            bounds = new LatLngBounds(nearLeft, farRight);
        }
        return new VisibleRegion(nearLeft, farRight, bounds);
    }

    private double centerX() {
        return padding[0] + (width - padding[0] - padding[2]) / 2.0;
    }

    private double centerY() {
        return padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** Longitude to 0..1 across the world. */
    static double x(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Latitude to 0..1 down the world (north at 0). */
    static double y(double lat) {
        double clamped = Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
        double s = Math.sin(Math.toRadians(clamped));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double latitude(double y) {
        double clamped = Math.max(0.0, Math.min(1.0, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clamped))));
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The camera that shows bounds whole inside width x height less padding on each side. */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        if (east < west) {
            east += 360.0;
        }
        double spanX = x(east) - x(west);
        double top = y(bounds.northeast.latitude);
        double bottom = y(bounds.southwest.latitude);
        double spanY = bottom - top;
        double freeX = Math.max(1, width - 2 * padding);
        double freeY = Math.max(1, height - 2 * padding);
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(freeX / (spanX * 256.0 * density)));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, log2(freeY / (spanY * 256.0 * density)));
        }
        LatLng center = new LatLng(latitude((top + bottom) / 2.0), (west + east) / 2.0);
        return new CameraPosition(center, clampZoom((float) zoom), 0f, 0f);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }
}
