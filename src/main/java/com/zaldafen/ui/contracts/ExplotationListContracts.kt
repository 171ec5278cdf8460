/*
 * Pairs an explotation list view with a presenter that fetches explotations, taking a refresh
 * flag.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.Explotation

interface ExplotationListContracts {

    interface View : BaseContracts.View {

        fun displayExplotations(notes: List<Explotation>)

    }

    interface Presenter : BaseContracts.Presenter {

        fun fetchExplotations(refresh: Boolean)

    }

}
