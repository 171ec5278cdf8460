/*
 * Breeder access: a nullable lookup by id, the list, and an Observable fetch that takes a
 * forceRefresh flag.
 */
package com.zaldafen.domain.interactors

import com.zaldafen.domain.model.Breeder
import io.reactivex.Observable

interface BreederInteractorContract {
    fun getBreeder(id: Long): Breeder?
    fun breeders(): List<Breeder>
    fun fetchBreeders(forceRefresh: Boolean): Observable<List<Breeder>>
}
