/*
 * Combines a local store and a remote API for livestock farms and entities. Plain reads come
 * straight from the local store, while fetchEntities downloads farms and then entities, marks them
 * synced, saves them and stamps the entities cache. New entities are saved locally as unsynced
 * with a local id. syncEntity and syncLiveStockFarm each send one record and swap the local copy
 * for the server's copy. Each Observable starts its nested remote subscription only when it is
 * subscribed to.
 */
package com.zaldafen.data.repository

import android.content.Context

import com.zaldafen.data.local.EntityLocalRepository
import com.zaldafen.data.remote.EntityRemoteRepository
import com.zaldafen.domain.interactors.EntityInteractorContract
import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.model.LiveStockFarm
import com.zaldafen.domain.requests.CreateEntityRequest
import com.zaldafen.domain.requests.UpdateLiveStockFarmRequest
import com.zaldafen.domain.response.UpdateLiveStockFarmResponse
import com.zaldafen.storage.cache.CacheManager
import com.zaldafen.storage.repositories.BaseRepository

import io.reactivex.Observable

import java.util.ArrayList

class EntityRepository(context: Context) : BaseRepository(context), EntityInteractorContract {

    /**
     * Both helpers are built from state inherited from BaseRepository; mStore is also used
     * directly below for origin points.
     */
    private val remote = EntityRemoteRepository(apiClient)
    private val local = EntityLocalRepository(mStore)
    /*******************************************************************************************************************
     *
     *  LOCATION HEAD
     *
     ******************************************************************************************************************/

    override fun getLiveStockFarms(): ArrayList<LiveStockFarm> {
        return local.getLiveStockFarms()
    }

    override fun getLiveStockFarm(liveStockFarmId: Long): LiveStockFarm? {
        return local.getLiveStockFarm(liveStockFarmId)
    }

    fun completeLiveStockFarm(farm: LiveStockFarm) {
        return local.completeLiveStockFarm(farm)
    }

    fun getUnsyncedLiveStockFarms(): ArrayList<LiveStockFarm> {
        return local.getUnsyncedLiveStockFarms()
    }

    /**
     * holder_id is captured before a negative value is cleared, so unsynced origin points still
     * carrying the old id can be remapped after success. For example, a holder_id of -3 is sent as
     * null, and points with breeder_id -3 then get the holder_id returned by the server.
     */
    fun syncLiveStockFarm(farm: LiveStockFarm): Observable<UpdateLiveStockFarmResponse> {
        return Observable.create { emitter ->

            val holder_id = farm?.holder_id
            if (farm.holder_id != null && farm.holder_id!! < 0) {
                farm.holder_id = null
            }
            // The nested holder is also sent without its id.
            if (farm?.holder != null) {
                farm.holder!!.id=null
            }

            remote.updateLiveStockFarm(UpdateLiveStockFarmRequest(farm))
                .subscribe({
                    // Success.
                    if (it.livestock_farm != null) {
                        // The copy stored under the old farm id is removed before the server copy
                        // is saved, so a server copy with the same id is kept; entities pointing
                        // at the old id are then moved to the new one.
                        it.livestock_farm!!.synced = true
                        local.removeLiveStockFarm(farm.id)
                        local.saveLiveStockFarm(it.livestock_farm!!)
                        local.updateLiveStockFarmEntities(farm.id, it.livestock_farm!!.id)
                    }
                    // Find related points.
                    val relatedPoints = mStore.getUnsyncedOriginPoints()
                    for (p in relatedPoints) {
                        if (holder_id != null && p.breeder_id == holder_id.toInt()) {
                            p.breeder_id = it.livestock_farm!!.holder_id!!.toInt()
                            mStore.saveOriginPoint(p)
                        }
                    }
                    // The raw response is emitted even when it carried no farm.
                    emitter.onNext(it)
                    emitter.onComplete()
                }, {
                    //Error
                    emitter.onError(it)
                })
        }
    }


    /*******************************************************************************************************************
     *
     *  ENTITY HEAD
     *
     ******************************************************************************************************************/

    override fun searchEntities(latitude: Float, longitude: Float): Observable<List<Entity>> {
        // Runs the local query synchronously on subscription; the coordinates are widened to
        // Double.
        return Observable.create {
            val entities = local.getEntities(latitude.toDouble(), longitude.toDouble())
            it.onNext(entities)
            it.onComplete()
        }
    }

    override fun fetchEntities(forceRefresh: Boolean): Observable<Boolean> {
        return Observable.create { emitter ->
            if (!needToUpdateEntities() && !forceRefresh) {
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                this.remote.fetchLiveStockFarms().subscribe({ farms ->
                    // Update local storage.
                    for (l in farms) {
                        l.synced = true
                    }
                    local.saveLiveStockFarms(farms)
                    // Entity.
                    this.remote.fetchEntities().subscribe({ entities ->
                        entities.forEach { entity ->
                            entity.synced = true
                        }
                        local.saveEntities(entities)
                        cacheManager.update(CacheManager.Modules.ENTITIES)
                        emitter.onNext(true)
                        emitter.onComplete()
                    }, {
                        emitter.onError(it)
                    })


                }, {
                    emitter.onError(it)
                })
            }
        }
    }

    fun getEntity(id: Long): Entity? {
        return this.local.getEntity(id)
    }

    private fun needToUpdateEntities(): Boolean {
        return !cacheManager.isValid(CacheManager.Modules.ENTITIES)
    }

    /**
     * Nothing is sent to the server here; the entity is kept locally as unsynced, under the
     * current user and a local id, until syncEntity pushes it.
     */
    fun createEntity(request: CreateEntityRequest): Observable<Boolean> {
        return Observable.create { emitter ->
            // Save into local storage.
            request.entity.synced = false
            request.entity.user_id = this.local.getUserId().toLong()
            request.entity.id = getEntityLocalId()
            this.local.saveEntity(request.entity)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    fun getUnsyncedEntities(): ArrayList<Entity> {
        return local.getUnsyncedEntities()
    }

    fun syncEntity(entity: Entity): Observable<Boolean> {
        return Observable.create { emitter ->
            this.remote.createEntity(CreateEntityRequest(entity)).subscribe({
                it?.entity?.synced = true
                if (it?.entity != null) {
                    local.deleteEntity(entity.id)
                    local.saveEntity(it.entity!!)
                }
                emitter.onNext(true)
                emitter.onComplete()
            }, {
                // TODO: process error.
                if (it != null) {
                    emitter.onError(it)
                }
            })
        }
    }

    private fun getEntityLocalId(): Long {
        return local.entityLocalId
    }
}
