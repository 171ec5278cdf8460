package com.zaldafen.ui.contracts

import com.zaldafen.Constants
import com.zaldafen.domain.response.UserDetailsResponse

/**
 * Home screen (MainActivity, host of every section) and its presenter: cache, session, user
 * details and subscription.
 */
interface HomeContracts {

    interface View : BaseContracts.View {

        /**
         * The session was closed; the login screen follows.
         */
        fun onUserLogout()

        fun onUserDetails(userDetails: UserDetailsResponse)

        /**
         * The subscription flags were stored in the "user" preferences.
         */
        fun onUserSubscriptionChecked()

        /**
         * Moves MainActivity to the given menu section.
         */
        fun switchToScreen(screen: Constants.Menu)
    }

    interface Presenter : BaseContracts.Presenter {

        fun checkCache()

        fun checkCacheTemp()

        fun logout()

        fun getUserDetails()

        fun getUserSubscription()
    }

}
