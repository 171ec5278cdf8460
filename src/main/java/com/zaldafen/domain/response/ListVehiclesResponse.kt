/*
 * Holds a reply code and nullable DejectionVehicle list, both read-only outside the class.
 */
package com.zaldafen.domain.response

import com.zaldafen.domain.model.DejectionVehicle

class ListVehiclesResponse {
    var code: Int = 0
        private set

    var vehicles: List<DejectionVehicle>? = null
        private set
}
