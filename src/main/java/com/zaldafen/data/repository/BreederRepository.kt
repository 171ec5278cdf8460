/*
 * Provides breeders to the domain layer. They come from the server when the cache entry is invalid
 * or a refresh is forced, and otherwise from local storage.
 */
package com.zaldafen.data.repository

import android.content.Context

import com.zaldafen.data.local.BreederLocalRepository
import com.zaldafen.data.remote.BreederRemoteRepository
import com.zaldafen.domain.interactors.BreederInteractorContract
import com.zaldafen.domain.model.Breeder
import com.zaldafen.storage.cache.CacheManager
import com.zaldafen.storage.repositories.BaseRepository

import io.reactivex.Observable

/**
 * Default implementation of the [BreederInteractorContract]
 *
 */
class BreederRepository(context: Context) : BaseRepository(context),
    BreederInteractorContract {

    private val remote: BreederRemoteRepository = BreederRemoteRepository(apiClient)
    private val local: BreederLocalRepository

    init {
        local = BreederLocalRepository(mStore)
    }

    /**
     * Fetches the Breeders using caching.
     * When it is necessary fetch remote breeders and refresh local db/cache
     *
     * @param forceRefresh if needs to refresh local db using remote data
     */
    override fun fetchBreeders(forceRefresh: Boolean): Observable<List<Breeder>> {
        return Observable.create { emitter ->
            if (needToUpdateBreeders() || forceRefresh) {
                remote.fetchBreeders().subscribe({ breeders ->
                    local.saveBreeders(breeders)
                    cacheManager.update(CacheManager.Modules.BREEDERS)

                    emitter.onNext(breeders)
                    emitter.onComplete()
                }, { error ->
                    emitter.onError(error)
                })
            } else {
                // The cache is still valid, so local rows are emitted without any network request.
                emitter.onNext(local.getBreeders())
                emitter.onComplete()
            }

        }
    }

    override fun getBreeder(id: Long): Breeder? {
        // Reads local storage only and never triggers a fetch; the result is nullable.
        return local.getBreeder(id)
    }

    override fun breeders(): List<Breeder> {
        return local.getBreeders()
    }

    private fun needToUpdateBreeders(): Boolean {
        // True when the BREEDERS cache entry is no longer valid.
        return !cacheManager.isValid(CacheManager.Modules.BREEDERS)
    }
}
