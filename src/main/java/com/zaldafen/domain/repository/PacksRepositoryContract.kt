/*
 * Defines fetching and filtering packs by the packed, collected and stored flags, each giving an
 * RxJava Observable of a pack list.
 */
package com.zaldafen.domain.repository

import com.zaldafen.domain.model.Pack
import io.reactivex.Observable

interface PacksRepositoryContract {
    fun fetchPacks(packed: Boolean, collected: Boolean, stored: Boolean): Observable<List<Pack>>
    fun filterPacks(packed: Boolean, collected: Boolean, stored: Boolean): Observable<List<Pack>>
}
