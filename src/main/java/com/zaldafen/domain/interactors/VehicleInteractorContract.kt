/*
 * Vehicle access: a nullable lookup by a registration number that may itself be null, the list,
 * and a refreshable Observable fetch.
 */
package com.zaldafen.domain.interactors

import com.zaldafen.domain.model.DejectionVehicle
import io.reactivex.Observable

interface VehicleInteractorContract {

    fun getVehicle(registrationNumber: String?): DejectionVehicle?

    fun vehicles(): List<DejectionVehicle>

    fun fetchVehicles(forceRefresh: Boolean): Observable<List<DejectionVehicle>>

}
