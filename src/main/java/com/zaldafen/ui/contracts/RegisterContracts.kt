/*
 * Contract for account creation: the presenter takes a User to create, and the view receives the
 * created User or an error.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.User
import org.json.JSONObject

interface RegisterContracts {

    interface View : BaseContracts.View {
        /**
         * Overloaded, so an error can be reported as a plain message or as a JSONObject.
         */
        fun onUserRegistrationError(message: String)

        fun onUserRegistrationError(errorResponse: JSONObject)

        fun onUserRegistrationSuccess(user: User)
    }

    interface Presenter : BaseContracts.Presenter {
        fun createAccount(user: User)
    }

}
