// Plain stand-in for Google's map renderer (play-services-maps): told when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
