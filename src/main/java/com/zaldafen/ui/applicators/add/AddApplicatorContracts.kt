/*
 * Defines the contracts for creating an applicator: a view that can be dismissed and a presenter
 * that takes a creation request.
 */
package com.zaldafen.ui.applicators.add

import com.zaldafen.domain.requests.CreateApplicatorRequest
import com.zaldafen.ui.contracts.BaseContracts

interface AddApplicatorContracts{
    interface View : BaseContracts.View{
        override fun dismiss()
    }

    interface Presenter: BaseContracts.Presenter{
        fun createApplicator(request: CreateApplicatorRequest)
    }
}
