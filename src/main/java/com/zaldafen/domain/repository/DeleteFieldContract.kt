/*
 * Defines deleting a field by string id, reporting success or an error message to the listener.
 */
package com.zaldafen.domain.repository

interface DeleteFieldContract {
    interface Listener {
        fun onDeleteFieldSuccess()
        fun onDeleteFieldError(message: String)
    }

    fun setListener(listener: Listener)
    fun deleteField(fieldId: String)
}
