/*
 * Creates breeders and applicators from request objects and emits the created model through an
 * Observable. Both methods accept a nullable request.
 */
package com.zaldafen.domain.interactors

import com.zaldafen.domain.model.Applicator
import com.zaldafen.domain.model.Breeder
import com.zaldafen.domain.requests.CreateApplicatorRequest
import com.zaldafen.domain.requests.CreateBreederRequest
import io.reactivex.Observable

interface FarmersInteractorContract {
    fun createBreeder(request: CreateBreederRequest?): Observable<Breeder>

    fun createApplicator(request: CreateApplicatorRequest?): Observable<Applicator>
}
