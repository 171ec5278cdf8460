/*
 * Pairs a login view with its presenter: the presenter takes submitted email and password, and the
 * view gets either an error message or the User.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.User

interface LoginContracts {

    interface View : BaseContracts.View {

        fun onLoginError(message: String)

        fun onLoginSuccess(user: User)

        fun displayHomeScreen(user: User)

    }

    interface Presenter : BaseContracts.Presenter {

        fun onLoginSubmit(email: String, password: String)

    }

}
