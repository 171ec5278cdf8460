/*
 * Synchronises bale transports with the server and serves transport queries from local storage. A
 * fetch saves the server's transport list locally, emits it, and then marks the BALES_TRANSPORTS
 * cache entry as updated. The cache entry is therefore only refreshed after a successful fetch and
 * save. Collect and delete calls are passed to the remote repository and report only completion or
 * an error.
 */
package com.zaldafen.data.repository

import android.content.Context

import com.zaldafen.data.local.BalesLocalRepository
import com.zaldafen.data.remote.BalesRemoteRepository
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.response.Bale
import com.zaldafen.domain.response.CollectedBalesResponse
import com.zaldafen.domain.response.transports.Transport
import com.zaldafen.storage.cache.CacheManager
import com.zaldafen.storage.repositories.BaseRepository

import io.reactivex.Observable

import java.util.ArrayList

class BalesTransportRepository(context: Context) : BaseRepository(context) {

    private val remote: BalesRemoteRepository
    private val local: BalesLocalRepository

    init {
        remote = BalesRemoteRepository(apiClient)
        local = BalesLocalRepository(mStore)
    }

    fun fetchBalesTransports(): Observable<List<Transport>> {
        return Observable.create { emitter ->
            remote.fetchBalesTransports().subscribe({
                val bales = it.transports
                local.saveBalesTransports(bales)

                // The cache entry is updated after the list is stored and emitted; if the remote
                // call fails, none of these steps run.
                emitter.onNext(bales)
                cacheManager.update(CacheManager.Modules.BALES_TRANSPORTS)
                emitter.onComplete()
            },{
                error -> emitter.onError(error)
            })

        }
    }

    fun collectBales(mBalesIdsListTemp: ArrayList<String>):Observable<CollectedBalesResponse> {
        return Observable.create { emitter ->
            remote.collectBales(mBalesIdsListTemp).subscribe({
                emitter.onComplete()
            },{error -> emitter.onError(error)})
        }
    }

    fun deleteBales(mBalesIdsListTemp: ArrayList<String>):Observable<List<Bale>> {
        return Observable.create { emitter ->
            remote.deleteBales(mBalesIdsListTemp).subscribe({
                // Only the server is asked to delete here; local records are left untouched by
                // this method.
                emitter.onComplete()
            },{error -> emitter.onError(error)})
        }
    }

    fun filterBales(starTimestamp: Long,endTimestamp: Long,machinesList:ArrayList<Machine>):List<Transport> {
        // Reads transports from local storage, limited to the given time range and machines.
        return local.getBalesTransports(starTimestamp,endTimestamp,machinesList)
    }

    private fun needToUpdateBales(): Boolean {
        return !cacheManager.isValid(CacheManager.Modules.BALES)
    }
}
