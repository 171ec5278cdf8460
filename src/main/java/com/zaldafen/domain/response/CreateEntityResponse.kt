/*
 * Holds a reply code and the created Entity, both read-only outside the class.
 */
package com.zaldafen.domain.response

import com.zaldafen.domain.model.Entity

class CreateEntityResponse {
    var code: Int = 0
        private set

    var entity: Entity? = null
        private set
}
