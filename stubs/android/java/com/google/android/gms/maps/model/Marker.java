// Plain stand-in for Google's map renderer (play-services-maps): a marker placed on a GoogleMap.
// The map keeps it in GoogleMap.getMarkers() until remove() or clear(); showInfoWindow() asks
// the map's InfoWindowAdapter for the window's view as the renderer does.
package com.google.android.gms.maps.model;

public final class Marker {

    /** What the map does for a marker; GoogleMap gives it. */
    public interface Host {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);
    }

    private final String id;
    private final Host host;
    private LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final boolean draggable;

    /** Made by GoogleMap.addMarker. */
    public Marker(String id, MarkerOptions options, Host host) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position set");
        }
        this.id = id;
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.draggable = options.isDraggable();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        host.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * A null position is stored here; the renderer's Marker.setPosition throws
     * IllegalArgumentException instead.
     */
    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
