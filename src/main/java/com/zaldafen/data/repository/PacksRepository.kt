/*
 * Keeps a local copy of packs and filters it by the packed, collected and stored flags. fetchPacks
 * sends the creation time of the last locally stored pack to the remote API, saves what comes
 * back, stamps the packs cache and emits the filtered local list. filterPacks only reads the local
 * list.
 */
package com.zaldafen.data.repository

import android.content.Context

import com.zaldafen.data.local.PacksLocalRepository
import com.zaldafen.data.remote.PacksRemoteRepository
import com.zaldafen.domain.model.Pack
import com.zaldafen.domain.repository.PacksRepositoryContract
import com.zaldafen.storage.cache.CacheManager
import com.zaldafen.storage.repositories.BaseRepository

import io.reactivex.Observable

class PacksRepository(context: Context) : BaseRepository(context), PacksRepositoryContract {

    private val remote = PacksRemoteRepository(apiClient)
    private val local = PacksLocalRepository(mStore)

    override fun fetchPacks(packed: Boolean, collected: Boolean, stored: Boolean): Observable<List<Pack>> {
        return Observable.create { emitter ->
                val lastPack: Pack? = this.local.getLastPack()

                // Null when no pack is stored yet, so the remote call then gets null.
                val lastCreatedAt = lastPack?.getCreatedAt()

                remote.fetchPacks(lastCreatedAt).subscribe({
                    this.local.savePacks(it)
                    this.cacheManager.update(CacheManager.Modules.PACKS)

                    // Emits the filtered local list, which includes earlier packs as well as the
                    // ones just saved.
                    emitter.onNext(local.getPacks(packed, collected, stored))
                    emitter.onComplete()
                }, {
                    emitter.onError(it)
                })
        }
    }

    override fun filterPacks(packed: Boolean, collected: Boolean, stored: Boolean): Observable<List<Pack>> {
        return Observable.create {
            it.onNext(local.getPacks(packed, collected, stored))
            it.onComplete()
        }
    }

    private fun needToUpdatePacks(): Boolean {
        return !this.cacheManager.isValid(CacheManager.Modules.PACKS)
    }
}
