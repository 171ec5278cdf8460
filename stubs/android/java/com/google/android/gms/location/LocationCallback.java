// Plain stand-in for the device position service (play-services-location): hears new positions.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
