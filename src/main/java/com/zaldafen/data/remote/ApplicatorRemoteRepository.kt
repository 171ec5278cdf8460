/*
 * Fetches applicators from the API on the IO scheduler, delivers them on the Android main thread,
 * and unwraps the response into its applicator list.
 */
package com.zaldafen.data.remote

import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.Applicator
import com.zaldafen.domain.response.ListApplicatorsResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ApplicatorRemoteRepository(private val api: IZaldafenApi) {

    fun fetchApplicators(): Observable<List<Applicator>> {
        return api.fetchApplicators()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response: ListApplicatorsResponse ->
                    response.applicators
                }
    }

}
