package com.zaldafen.interfaces;

import com.zaldafen.domain.model.Trail;

/**
 * Host that records the trail of a route and shows the employers map.
 */
public interface MapHolder {

    void setTrail(Trail trail);

    /**
     * Also stops recording and drops the points collected so far.
     */
    void endTrail();

    boolean getTrackLocation();

    /**
     * Points are recorded only while this is true and a trail is set.
     */
    void setTrackLocation(boolean trackLocation);

    void showEmployerMap(boolean show);
}
