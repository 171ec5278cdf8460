// Plain stand-in for Google's map renderer (play-services-maps): the map's on-screen controls.
package com.google.android.gms.maps;

/**
 * Only the compass and my-location button flags are kept here, while the library's UiSettings has
 * many more controls, such as zoom controls and gestures.
 */
public final class UiSettings {

    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
