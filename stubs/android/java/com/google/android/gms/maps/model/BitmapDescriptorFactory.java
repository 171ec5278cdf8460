// Plain stand-in for Google's map renderer (play-services-maps): makes marker images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    /**
     * Only three hue constants are defined here, while the library also has others such as
     * HUE_AZURE and HUE_ORANGE.
     */
    public static final float HUE_RED = 0.0f;
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_BLUE = 240.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0f || hue >= 360f) {
            throw new IllegalArgumentException("Hue must be in the range [0, 360).");
        }
        return new BitmapDescriptor(0, hue);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, HUE_RED);
    }
}
