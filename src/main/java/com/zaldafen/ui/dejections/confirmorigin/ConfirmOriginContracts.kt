/*
 * Declares the two interfaces through which the origin-confirmation screen and its presenter talk:
 * the view shows lists, errors and the next screen, while the presenter holds a
 * CreateOriginPointRequest, changes its fields and submits it.
 */
package com.zaldafen.ui.dejections.confirmorigin

import com.zaldafen.domain.model.Applicator
import com.zaldafen.domain.model.DejectionVehicle
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.domain.requests.CreateOriginPointRequest
import com.zaldafen.ui.contracts.BaseContracts

interface ConfirmOriginContracts {

    interface View : BaseContracts.View {
        override fun dismiss()
        fun fillApplicatorSpinner(applicators: List<Applicator>)
        fun displayAddDestinationScreen(origin: OriginPoint)
        fun restoreViewFromRequest(request: CreateOriginPointRequest)
        fun fillVehicleSpinner(vehicles: List<DejectionVehicle>)
    }

    interface Presenter : BaseContracts.Presenter {
        fun createOrigin()
        fun getApplicatorName(applicator_id: Int): String
        fun editGpsDejection(originPoint: OriginPoint?, id: String?)
        fun setApplicator(applicatorId: Int)
        /**
         * Accepts null, but the presenter's setters for applicator, weight, volume, N, P and K
         * expect a non-null request to have been set first.
         */
        fun setRequest(request: CreateOriginPointRequest?)
        fun setRegistrationNumber(registrationNumber: String?)
        fun setWeight(weight: String?)
        fun setVolume(volume: String?)
        fun setN(n: String?)
        fun setP(p: String?)
        fun setK(k: String?)
        fun getRequest(): CreateOriginPointRequest?
    }
}
