/*
 * Pairs a worker list view with its presenter: the presenter fetches workers, taking a forceApi
 * flag, and the view displays them.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.Worker

interface PersonalListContracts {

    interface View : BaseContracts.View {

        fun displayPersonals(workersList: List<Worker>)

    }

    interface Presenter : BaseContracts.Presenter {

        fun fetchPersonals(forceApi: Boolean)

    }

}
