/*
 * Wraps four bale API calls so each request runs on the IO scheduler and emits on the Android main
 * thread, with responses passed through unchanged. fetchBales turns an optional date into a
 * seconds value for the API, while collect and delete send the same kind of ID list.
 */
package com.zaldafen.data.remote

import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.response.BalesListResponse
import com.zaldafen.domain.response.CollectedBalesResponse
import com.zaldafen.domain.response.transports.BalesTransportReponseNew

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Date

class BalesRemoteRepository(private val api: IZaldafenApi) {

    fun fetchBales(date: Date?, limit: Int, offset: Int): Observable<BalesListResponse> {
        // Converts milliseconds to whole seconds by integer division, e.g. 90_500 ms becomes 90; a
        // null date sends 0.
        val from = date?.time?.div(1000) ?: 0L
        return api.fetchBales(
                from,
                limit,
                offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchBalesTransports(): Observable<BalesTransportReponseNew> {
        return api.fetchBalesTransports()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Returns the API's response for the given IDs as it arrives.
     */
    fun collectBales(mBalesIdsListTemp: ArrayList<String>): Observable<CollectedBalesResponse> {
        return api.collectBales(mBalesIdsListTemp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun deleteBales(mBalesIdsListTemp: ArrayList<String>): Observable<CollectedBalesResponse> {
        return api.deleteBales(mBalesIdsListTemp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
