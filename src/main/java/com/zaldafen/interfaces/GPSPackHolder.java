package com.zaldafen.interfaces;

import com.zaldafen.domain.model.APack;

import java.util.List;

/**
 * Host that keeps the GPS packs recorded on the device.
 */
public interface GPSPackHolder {

    /**
     * The host reads them from the database on each call, so a pack just added is included.
     */
    List<APack> getPackages();
}
