/*
 * Serves dejection vehicles from a local store. fetchVehicles refreshes them from the remote API
 * when the vehicles cache is stale or a refresh is forced. getVehicle and vehicles only read the
 * local store.
 */
package com.zaldafen.data.repository

import android.content.Context

import com.zaldafen.data.local.VehicleLocalRepository
import com.zaldafen.data.remote.VehicleRemoteRepository
import com.zaldafen.domain.interactors.VehicleInteractorContract
import com.zaldafen.domain.model.DejectionVehicle
import com.zaldafen.storage.cache.CacheManager
import com.zaldafen.storage.repositories.BaseRepository

import io.reactivex.Observable

class VehicleRepository(context: Context) : BaseRepository(context), VehicleInteractorContract {

    private val remote = VehicleRemoteRepository(apiClient)
    private val local = VehicleLocalRepository(mStore)

    override fun fetchVehicles(forceRefresh: Boolean): Observable<List<DejectionVehicle>> {
        return Observable.create { emitter ->
            if (!needToUpdateVehicles() && !forceRefresh) {
                emitter.onNext(local.getDejectionVehicles())
                emitter.onComplete()
            } else {
                this.remote.fetchVehicles().subscribe({
                    local.saveDejectionVehicles(it)
                    cacheManager.update(CacheManager.Modules.DEJECTION_VEHICLES)
                    // Emits the remote list itself, after it is saved and the cache is stamped.
                    emitter.onNext(it)
                    emitter.onComplete()
                }, {
                    emitter.onError(it)
                })
            }
        }
    }

    override fun getVehicle(registrationNumber: String?): DejectionVehicle? {
        return local.getDejectionVehicle(registrationNumber)
    }

    override fun vehicles(): List<DejectionVehicle> {
        return local.getDejectionVehicles()
    }

    /**
     * True when the cache manager reports the vehicles module invalid.
     */
    private fun needToUpdateVehicles(): Boolean {
        return !cacheManager.isValid(CacheManager.Modules.DEJECTION_VEHICLES)
    }
}
