/*
 * Holds a reply code and nullable breeders list, both read-only outside the class.
 */
package com.zaldafen.domain.response

import com.zaldafen.domain.model.Breeder

class ListBreedersResponse {
    var code: Int = 0
        private set

    var breeders: List<Breeder>? = null
        private set
}
