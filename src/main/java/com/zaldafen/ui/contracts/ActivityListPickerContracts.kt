/*
 * Pairs a picker view for enclosures, fields, machines and workers with a presenter that fetches
 * each kind, taking a forceRefresh flag. Only enclosures have an append method on the view.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.model.Worker

interface ActivityListPickerContracts {

    interface View : BaseContracts.View {

        fun displayEnclosures(enclosures: List<Enclosure>)

        fun appendEnclosures(enclosures: List<Enclosure>)

        fun displayFields(fields: List<Field>)

        fun displayMachines(machines: List<Machine>)

        fun displayWorkers(workers: List<Worker>)
    }


    interface Presenter : BaseContracts.Presenter {

        // fetch
        fun fetchFields(forceRefresh: Boolean)

        // fetch
        fun fetchMachines(forceRefresh: Boolean)

        // fetch
        fun fetchWorkers(forceRefresh: Boolean)

        // fetch
        fun fetchEnclosures(forceRefresh: Boolean)
    }

}
