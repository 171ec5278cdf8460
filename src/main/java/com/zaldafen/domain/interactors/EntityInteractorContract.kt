/*
 * Entity and livestock farm access: search by coordinates, a nullable farm lookup by id, the farm
 * list, and a refreshable fetch that reports success.
 */
package com.zaldafen.domain.interactors

import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.model.LiveStockFarm
import io.reactivex.Observable

interface EntityInteractorContract {
    fun searchEntities(latitude: Float, longitude: Float): Observable<List<Entity>>

    fun getLiveStockFarm(liveStockFarmId: Long): LiveStockFarm?
    fun getLiveStockFarms(): ArrayList<LiveStockFarm>
    fun fetchEntities(forceRefresh: Boolean): Observable<Boolean>
}
