/*
 * Pairs an enclosure-detail view with a presenter that is given the enclosure id through
 * setEnclosureId. Deletion is split into deleteEnclosure and deleteEnclosureConfirmed, with
 * showConfirmationAlert on the view between them.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Explotation

interface EnclosureDetailContracts {

    interface View : BaseContracts.View {

        /**
         * The explotation is nullable, so an enclosure may be displayed without one.
         */
        fun displayEnclosure(enclosure: Enclosure, explotation: Explotation?)

        fun displayActivities(activities: List<AActivity>)

        fun displayTasks(tasks: List<AActivity>)

        fun showConfirmationAlert()

        /**
         * Depende del contenedor
         */
        override fun dismiss()

    }

    interface Presenter : BaseContracts.Presenter {

        fun setEnclosureId(enclosureId: String)

        fun deleteEnclosure()

        fun deleteEnclosureConfirmed()

    }

}
