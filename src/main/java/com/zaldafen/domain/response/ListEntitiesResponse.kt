/*
 * Holds a reply code and nullable entities list, both read-only outside the class.
 */
package com.zaldafen.domain.response

import com.zaldafen.domain.model.Entity

class ListEntitiesResponse {
    var code: Int = 0
        private set
    var entities: List<Entity>? = null
        private set
}
