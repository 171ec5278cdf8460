// Plain stand-in for Google's map renderer (play-services-maps): what a circle to draw looks like.
package com.google.android.gms.maps.model;

/**
 * There is no stroke width, z-index or clickable setting, which the library's CircleOptions has,
 * but the defaults kept here match the library's.
 */
public final class CircleOptions {

    private LatLng center;
    private double radius = 0;
    private int fillColor = 0;
    private int strokeColor = 0xff000000;
    private boolean visible = true;

    public CircleOptions center(LatLng c) {
        center = c;
        return this;
    }

    /** Radius in metres. */
    public CircleOptions radius(double r) {
        radius = r;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions visible(boolean v) {
        visible = v;
        return this;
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
