/*
 * Mutable holder of an integer id, status and synced, a nullable name and a map LatLng position.
 */
package com.zaldafen.domain.model

import com.google.android.gms.maps.model.LatLng

class APack {
    @JvmField var id: Int = 0
    @JvmField var status: Int = 0
    @JvmField var synced: Int = 0
    @JvmField var name: String? = null
    @JvmField var position: LatLng? = null
}
