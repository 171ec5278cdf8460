/*
 * Defines deleting an enclosure by its string id, reporting success or an error message to the
 * listener.
 */
package com.zaldafen.domain.repository

interface DeleteEnclosureContract {
    interface Listener {
        fun onDeleteEnclosureSuccess()
        fun onDeleteEnclosureError(message: String)
    }

    fun setListener(listener: Listener)
    fun deleteEnclosure(enclosureId: String)
}
