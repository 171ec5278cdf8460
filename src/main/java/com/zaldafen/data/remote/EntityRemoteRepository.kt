/*
 * Gives remote access to entities and livestock farms. The list calls run on the IO scheduler,
 * switch to the Android main thread and unwrap their response lists, while createEntity returns
 * the full response. updateLiveStockFarm applies no scheduler, so its thread depends on how the
 * caller subscribes.
 */
package com.zaldafen.data.remote

import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.model.LiveStockFarm
import com.zaldafen.domain.requests.CreateEntityRequest
import com.zaldafen.domain.requests.UpdateLiveStockFarmRequest
import com.zaldafen.domain.response.CreateEntityResponse
import com.zaldafen.domain.response.ListEntitiesResponse
import com.zaldafen.domain.response.ListLiveStockFarmsResponse
import com.zaldafen.domain.response.UpdateLiveStockFarmResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EntityRemoteRepository(private val api: IZaldafenApi) {

    fun fetchEntities(): Observable<List<Entity>> {
        return api.fetchEntities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { listEntitiesResponse: ListEntitiesResponse ->
                    listEntitiesResponse.entities
                }
    }

    /**
     * Passes the request through and returns the API's creation response without unwrapping it.
     */
    fun createEntity(request: CreateEntityRequest): Observable<CreateEntityResponse> {
        return api.createEntity(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchLiveStockFarms(): Observable<List<LiveStockFarm>> {
        return api.fetchLiveStockFarms().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { respose: ListLiveStockFarmsResponse ->
                    respose.livestock_farms
                }
    }

    fun updateLiveStockFarm(request: UpdateLiveStockFarmRequest): Observable<UpdateLiveStockFarmResponse> {
        return api.updateLiveStockFarm(request)
    }

}
