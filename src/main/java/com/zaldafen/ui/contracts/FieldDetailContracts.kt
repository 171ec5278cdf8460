/*
 * Pairs a field-detail view, which shows a field with its subfields, activities and tasks, with a
 * presenter given the field id. Deletion is split into deleteField and deleteFieldConfirmed, with
 * showConfirmationAlert on the view between them.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.SubField

interface FieldDetailContracts {

    interface View : BaseContracts.View {

        fun displayField(field: Field)

        fun displaySubfields(subfields: List<SubField>)

        fun displayActivities(activities: List<AActivity>)

        fun displayTasks(tasks: List<AActivity>)

        fun showConfirmationAlert()

        /**
         * Depende del contenedor
         */
        override fun dismiss()

    }

    interface Presenter : BaseContracts.Presenter {

        fun setFieldId(fieldId: String)

        fun deleteField()

        fun deleteFieldConfirmed()

    }
}
