package com.zaldafen.interfaces;

import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.model.Zone;

import java.util.List;

/**
 * Host of the field screens.
 */
public interface FieldHolder {

    /**
     * Opens the fields map; zones may be null. mode is passed as the callers give it.
     */
    void showFieldMap(List<Zone> zones, int mode);

    /**
     * Opens on top of the shown screen, so back returns to it.
     */
    void showFieldDetail(Field field);
}
