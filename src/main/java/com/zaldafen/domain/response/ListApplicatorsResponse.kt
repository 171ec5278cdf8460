/*
 * Holds a reply code and nullable applicators list, both read-only outside the class.
 */
package com.zaldafen.domain.response

import com.zaldafen.domain.model.Applicator

class ListApplicatorsResponse {
    var code: Int = 0
        private set

    var applicators: List<Applicator>? = null
        private set
}
