/*
 * Contract for dejection records: fetching origin points by date or all at once, syncing, and
 * creating, editing, finishing or deleting origins together with their destinations and trail
 * points. Fetches and deletions report success as Observable<Boolean>, while create calls and
 * sendTrailPoint emit the resulting model.
 */
package com.zaldafen.domain.interactors

import com.zaldafen.domain.model.DejectionTrail
import com.zaldafen.domain.model.DestinationPoint
import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.domain.requests.CreateDestinationPointRequest
import com.zaldafen.domain.requests.CreateOriginPointRequest
import com.zaldafen.storage.interactors.DejectionInteractor
import io.reactivex.Observable
import java.util.Date

interface DejectionInteractorContract {

    fun fetchOriginPoints(date: Date): Observable<Boolean>

    fun fetchAllOriginPoints(): Observable<Boolean>

    /**
     * Results arrive through the callback type nested in the storage-layer DejectionInteractor,
     * not through an Observable.
     */
    fun syncDejections(callback : DejectionInteractor.OnSyncCallback)

    fun getLastSyncedDate(): Date?

    fun createOriginPoint(request: CreateOriginPointRequest): Observable<OriginPoint>

    fun createDestinationPoint(
        origin: OriginPoint,
        request: CreateDestinationPointRequest
    ): Observable<DestinationPoint>

    fun deleteOriginPoint(originId: Int): Observable<Boolean>

    fun editGpsDejection(originPoint: OriginPoint, id: Int): Observable<Boolean>

    fun finishDejectionTrail(origin: OriginPoint): Observable<Boolean>

    fun getEntity(id: Long?): Entity

    fun sendTrailPoint(origin: OriginPoint, point: DejectionTrail): Observable<DejectionTrail>
}
