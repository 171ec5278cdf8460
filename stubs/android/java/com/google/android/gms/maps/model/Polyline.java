// Plain stand-in for Google's map renderer (play-services-maps): a line drawn on a GoogleMap.
// The map keeps it in GoogleMap.getPolylines() until remove() or clear().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final String id;
    private final Runnable onRemove;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Made by GoogleMap.addPolyline; onRemove takes it off the map. */
    public Polyline(String id, PolylineOptions options, Runnable onRemove) {
        this.id = id;
        this.onRemove = onRemove;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        onRemove.run();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /**
     * No setWidth or setColor here, unlike the renderer's Polyline.
     */
    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
