package com.zaldafen.domain.model

import com.google.android.gms.maps.model.LatLng

/**
 *  Tag of an enclosure: its id together with its point or its polygon path.
 */
class EnclosureTag {

    /**
     * Either point or path is expected to carry the location.
     */
    @JvmField
    var point: LatLng? = null
    @JvmField
    var path: String? = null
    @JvmField
    var enclosureId: String? = null

}
