/*
 * Contract for a partial treatment screen tied to either an enclosure or a field, each chosen on
 * the presenter by a string id, with the view displaying the loaded Enclosure or Field.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.PartialTreatment

interface PartialTreatmentContracts {

    interface View : BaseContracts.View {

        /**
         * These two queries let the view report which of the two modes it is working in.
         */
        fun isEnclosureMode(): Boolean

        fun isFieldMode(): Boolean

        fun setTreatment(treatment: PartialTreatment)

        fun displayEnclosure(enclosure: Enclosure)

        fun displayField(field: Field)

    }

    interface Presenter : BaseContracts.Presenter {

        fun setEnclosure(enclosureId: String)

        fun setField(fieldId: String)

        /**
         * Both sides declare setTreatment, so the treatment can be handed to the presenter and
         * passed on to the view.
         */
        fun setTreatment(treatment: PartialTreatment)

        fun onMapReady()

    }

}
