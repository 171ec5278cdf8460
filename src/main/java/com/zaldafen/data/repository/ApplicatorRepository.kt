/*
 * Puts a local store and a remote API for applicators behind a cache check. Reads come from local
 * storage, and fetchApplicators calls the API only when the APPLICATORS cache entry is invalid or
 * a refresh is forced. A successful fetch overwrites local data and marks the cache fresh, so
 * later calls serve stored data.
 */
package com.zaldafen.data.repository

import android.content.Context

import com.zaldafen.data.local.ApplicatorLocalRepository
import com.zaldafen.data.remote.ApplicatorRemoteRepository
import com.zaldafen.domain.interactors.ApplicatorInteractorContract
import com.zaldafen.domain.model.Applicator
import com.zaldafen.storage.cache.CacheManager
import com.zaldafen.storage.repositories.BaseRepository

import io.reactivex.Observable

class ApplicatorRepository(context: Context) : BaseRepository(context), ApplicatorInteractorContract {
    private val remote: ApplicatorRemoteRepository = ApplicatorRemoteRepository(apiClient)
    private val local: ApplicatorLocalRepository = ApplicatorLocalRepository(mStore)

    override fun getApplicator(id: Long): Applicator? = local.getApplicator(id)

    override fun applicators(): List<Applicator> = local.applicators

    fun fetchApplicators(forceRefresh: Boolean): Observable<List<Applicator>> {
        // Serves the stored applicators unless the cache is stale or a refresh is forced
        return Observable.create { emitter ->
            if (needToUpdateApplicators() || forceRefresh) {
                remote.fetchApplicators()
                        .subscribe({ list ->
                            local.saveApplicators(list)
                            // Updating the cache after saving means it is only marked valid once
                            // the list is stored. Both steps run on the main thread because the
                            // remote call observes there.
                            cacheManager.update(CacheManager.Modules.APPLICATORS)
                            emitter.onNext(list)
                            emitter.onComplete()
                        }) { e -> emitter.onError(e) }
            } else {
                val list: List<Applicator> = local.applicators
                emitter.onNext(list)
                emitter.onComplete()
            }
        }
    }

    private fun needToUpdateApplicators(): Boolean = !cacheManager.isValid(CacheManager.Modules.APPLICATORS)
}
