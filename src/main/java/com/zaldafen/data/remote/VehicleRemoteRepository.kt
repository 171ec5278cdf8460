/*
 * Retrieves dejection vehicles from the API on the IO scheduler and emits the vehicles list from
 * the response on the Android main thread.
 */
package com.zaldafen.data.remote

import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.DejectionVehicle
import com.zaldafen.domain.response.ListVehiclesResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VehicleRemoteRepository(private val api: IZaldafenApi) {

    fun fetchVehicles(): Observable<List<DejectionVehicle>> {
        return api.fetchVehicles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response: ListVehiclesResponse -> response.vehicles }
    }

}
