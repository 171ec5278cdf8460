/*
 * Pairs an activity-edit view that closes through dismiss with a presenter that creates, updates
 * or posts offline activities from JSON. The @Throws on postOfflineActivity makes Java callers
 * handle JSONException.
 */
package com.zaldafen.ui.contracts

import org.json.JSONException
import org.json.JSONObject

interface ActivityEditContracts {

    interface View : BaseContracts.View {

        /**
         * Close on success
         */
        override fun dismiss()
    }

    interface Presenter : BaseContracts.Presenter {

        fun createNewActivity(payload: JSONObject, assigning: Boolean)

        fun updateActivity(activityId: String, payload: JSONObject, assigning: Boolean)

        @Throws(JSONException::class)
        fun postOfflineActivity(json: JSONObject, assigning: Boolean)
    }

}
