// Plain stand-in for Google's map renderer (play-services-maps): a marker image (a drawable
// resource or a tinted default pin).
package com.google.android.gms.maps.model;

/**
 * Fields are public here, unlike the library's.
 */
public final class BitmapDescriptor {

    /** Drawable resource id, or 0 for the default pin. */
    public final int resourceId;
    /** Hue of the default pin, 0-360. */
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    @Override
    public String toString() {
        return resourceId != 0 ? "BitmapDescriptor{resource=" + resourceId + "}" : "BitmapDescriptor{hue=" + hue + "}";
    }
}
