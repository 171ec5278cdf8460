/*
 * Loads breeders from the API off the main thread, then delivers the list taken from the response
 * on the Android main thread.
 */
package com.zaldafen.data.remote

import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.Breeder
import com.zaldafen.domain.response.ListBreedersResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BreederRemoteRepository(private val api: IZaldafenApi) {

    fun fetchBreeders(): Observable<List<Breeder>> {
        return api.fetchBreeders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response: ListBreedersResponse ->
                    response.breeders
                }
    }

}
