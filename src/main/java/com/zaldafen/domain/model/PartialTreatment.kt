/*
 * Pairs a zone with a list of LatLng points.
 */
package com.zaldafen.domain.model

import com.google.android.gms.maps.model.LatLng

import java.io.Serializable

class PartialTreatment(var zone: Zone, var path: List<LatLng>): Serializable {
    /**
     * Equality looks only at the zone, so equal zones with different paths compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return if (other is PartialTreatment) {
            other.zone == this.zone
        } else {
            false
        }
    }
}
