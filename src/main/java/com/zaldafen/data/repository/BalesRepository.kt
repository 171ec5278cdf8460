/*
 * Keeps a local store of bales in step with the server and answers bale queries from that store.
 * Bales are fetched page by page. Each page of FETCH_SIZE items is requested at the current offset
 * and saved through the local repository, then offset moves forward by FETCH_SIZE until it reaches
 * the total the server reports. Offset is a field on the instance, so every fetch method shares it
 * and it carries over between calls. A successful delete also drops the local copies, while
 * filtering reads only the local store.
 */
package com.zaldafen.data.repository

import android.content.Context
import android.util.Log

import com.zaldafen.data.local.BalesLocalRepository
import com.zaldafen.data.remote.BalesRemoteRepository
import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.response.Bale
import com.zaldafen.domain.response.BalesListResponse
import com.zaldafen.domain.response.CollectedBalesResponse
import com.zaldafen.storage.api.ZaldafenApi
import com.zaldafen.storage.cache.CacheManager
import com.zaldafen.storage.repositories.BaseRepository
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import java.util.ArrayList
import java.util.Date
import java.util.Locale

import org.json.JSONException

class BalesRepository(context: Context) : BaseRepository(context) {

    private val remote: BalesRemoteRepository
    private val local: BalesLocalRepository
    /**
     * Position of the next page to request; it is advanced by FETCH_SIZE after each saved page and
     * no method here resets it.
     */
    var offset = 0
    /**
     * Page size sent with every page request, and also the step by which offset grows.
     */
    var FETCH_SIZE = 50

    init {
        remote = BalesRemoteRepository(apiClient)
        local = BalesLocalRepository(mStore)
    }

    /**
     * Fetches one page of bales from the API, starting at the current offset.
     * Returns null when the request or the parsing fails.
     */
    fun fetchBalesNewww(): BalesListResponse? {
        val balesListResponse: BalesListResponse?
        try {
            // The last sync time is converted from milliseconds to whole seconds for the API, e.g.
            // 1,700,000,000,000 ms becomes 1,700,000,000; when no sync date is stored, 0 is sent.
            val lastUpdate = cacheManager.getLastSyncDate(CacheManager.Modules.BALES)?.time?.div(1000)
                    ?: 0L
            val lang = Locale.getDefault().language
            val responseJSON = ZaldafenApi.client()
                    .setLocale(lang)
                    .setToken(authorizationToken)
                    .fetchBalesnew(lastUpdate, FETCH_SIZE, offset)
            val mGson = Gson()
            balesListResponse = mGson.fromJson(responseJSON.toString(), BalesListResponse::class.java)
        } catch (e: IZaldafenApi.ApiException) {
            Log.e(TAG, "Error fetching remote activities", e)
            val mGson = Gson()
            // Gson maps an empty string to null, so a failed request or parse reaches the caller
            // as a null result rather than an exception.
            return mGson.fromJson("", BalesListResponse::class.java)
        } catch (e: JSONException) {
            Log.e(TAG, "Error parsing remote activities", e)
            val mGson = Gson()
            return mGson.fromJson("", BalesListResponse::class.java)
        }

        return balesListResponse
    }

    fun fetchBales(): Observable<List<Bale>> {
        // Once every page is saved, the fetched bales are emitted as one list and the emitter
        // completes; an error is passed on.
        return Observable.create { emitter ->
            val lastUpdate = cacheManager.getLastSyncDate(CacheManager.Modules.BALES)
            // Fetching goes ahead when nothing has been synced yet or the stored sync date lies in
            // the past; a future sync date only completes the stream without emitting anything.
            if (lastUpdate == null || lastUpdate < Date()) {
                val lastUpdate = cacheManager.getLastSyncDate(CacheManager.Modules.BALES)

                var r:BalesListResponse? = null
                var rr:BalesListResponse? = null
                val fetched = ArrayList<Bale>()
                // The first page comes from the remote repository; the remaining pages are fetched
                // synchronously inside this callback through fetchBalesNewww, which reads the same
                // offset field.
                remote.fetchBales(lastUpdate,FETCH_SIZE,offset).subscribe({
                    r = it
                    val bales = it.bales
                    local.saveBales(bales)
                    fetched.addAll(bales)
                    offset += FETCH_SIZE
                    // Keep fetching the remaining pages until the reported total is reached
                    while (r==null || offset < r!!.total.toInt()) {
                        rr = fetchBalesNewww()
                        val bales = rr!!.bales
                        local.saveBales(bales)
                        fetched.addAll(bales)

                        offset += FETCH_SIZE
                    }
                    // Emitted once, after the loop, so subscribers get every fetched page in a
                    // single list.
                    emitter.onNext(fetched)
                    emitter.onComplete()
                },{error -> emitter.onError(error)})
            } else {
                emitter.onComplete()
            }
        }
    }

    /**
     * Each successful page is saved, and the method calls itself for the next page while offset is
     * below the reported total. It emits no items, only completion after the last page or the
     * first error.
     */
    fun fetchBalesnew(lastUpdate: Date, emitter: ObservableEmitter<List<Bale>>) {
        remote.fetchBales(lastUpdate,FETCH_SIZE,offset).subscribe({
            val bales = it.bales
            local.saveBales(bales)
            offset += FETCH_SIZE
            if (offset < it.total.toInt()) {
                fetchBalesnew(lastUpdate,emitter)
            }else{
                emitter.onComplete()
            }
        }, { error -> emitter.onError(error) })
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
                // The server no longer sends the deleted bales, so the local copies go too.
                local.deleteBales(mBalesIdsListTemp)
                emitter.onComplete()
            },{error -> emitter.onError(error)})
        }
    }

    fun filterBales(starTimestamp: Long,endTimestamp: Long,machinesList:ArrayList<Machine>):List<Bale> {
        return local.getBales(starTimestamp,endTimestamp,machinesList)
    }

    private fun needToUpdateBales(): Boolean {
        return !cacheManager.isValid(CacheManager.Modules.BALES)
    }
}
