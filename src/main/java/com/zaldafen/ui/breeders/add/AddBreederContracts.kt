/*
 * Pairs the add-breeder view, which closes through dismiss after success, with a presenter that
 * receives a filled breeder request.
 */
package com.zaldafen.ui.breeders.add

import com.zaldafen.domain.requests.CreateBreederRequest
import com.zaldafen.ui.contracts.BaseContracts

interface AddBreederContracts {

    interface View : BaseContracts.View {

        /**
         * Close on success
         */
        override fun dismiss()
    }

    interface Presenter : BaseContracts.Presenter {

        fun createBreeder(request: CreateBreederRequest)
    }

}
