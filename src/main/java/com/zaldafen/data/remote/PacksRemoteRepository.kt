/*
 * Loads packs from the API for an optional date, emitting the response's bales list on the main
 * thread after a request on the IO scheduler.
 */
package com.zaldafen.data.remote

import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.Pack
import com.zaldafen.domain.response.ListPacksResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

class PacksRemoteRepository(private val api: IZaldafenApi) {

    fun fetchPacks(date: Date?): Observable<List<Pack>> {
        return api.fetchPacks(
                date?.time?.div(1000) ?: 0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response: ListPacksResponse ->
                    response.bales
                }
    }

}
