package com.zaldafen.interfaces;

import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.PartialTreatment;
import com.zaldafen.domain.model.Zone;

import java.util.List;

/**
 * Host of the enclosure screens.
 */
public interface EnclosureHolder {

    /**
     * Opens the enclosures map. Both lists may be null (plain map); mode tells the map what it is
     * opened for, as the callers pass it.
     */
    void showEnclosureMap(List<PartialTreatment> treatments, List<Zone> zones, int mode);

    /**
     * Opens on top of the shown screen, so back returns to it.
     */
    void showEnclosureDetail(Enclosure enclosure);

    /**
     * messageId is a string resource id.
     */
    void showInfo(int messageId);
}
