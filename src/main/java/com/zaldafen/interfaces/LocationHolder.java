package com.zaldafen.interfaces;

import android.location.Location;

/**
 * Host that knows the device's last location.
 */
public interface LocationHolder {

    /**
     * @return the last known location, or null when there is none yet
     */
    Location getLocation();
}
