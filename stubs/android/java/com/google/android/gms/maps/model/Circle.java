// Plain stand-in for Google's map renderer (play-services-maps): a circle drawn on a GoogleMap.
// The map keeps it in GoogleMap.getCircles() until remove() or clear().
package com.google.android.gms.maps.model;

/**
 * Fixed at creation; the library's Circle has setters.
 */
public final class Circle {

    private final String id;
    private final Runnable onRemove;
    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;
    private final boolean visible;

    /** Made by GoogleMap.addCircle; onRemove takes it off the map. */
    public Circle(String id, CircleOptions options, Runnable onRemove) {
        if (options.getCenter() == null) {
            throw new IllegalArgumentException("center must not be null.");
        }
        this.id = id;
        this.onRemove = onRemove;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        onRemove.run();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean isVisible() {
        return visible;
    }
}
