/*
 * Holds a reply code and packs, stored in a property named bales, both read-only outside.
 */
package com.zaldafen.domain.response

import com.zaldafen.domain.model.Pack

class ListPacksResponse {
    var bales: List<Pack>? = null
        private set
    var code: Int = 0
        private set
}
