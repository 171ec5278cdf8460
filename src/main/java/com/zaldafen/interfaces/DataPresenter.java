package com.zaldafen.interfaces;

import android.location.Location;

/**
 * A screen that the host can hand new data or a new position to.
 */
public interface DataPresenter {

    /**
     * data may be null; the packs map is handed null after a pack was added.
     */
    void refreshData(Object data);

    /**
     * Called on every GPS fix while the screen is shown in the container.
     */
    void refreshPosition(Location location);
}
