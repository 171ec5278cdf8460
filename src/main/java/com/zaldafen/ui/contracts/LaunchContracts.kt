package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.User

/**
 * Launch screen routes to home, login or tutorial.
 */
interface LaunchContracts {

    interface View : BaseContracts.View {

        /**
         * Usuario identificado, pantalla principal
         * @param user
         */
        fun displayHomeScreen(user: User)

        /**
         * Usuario no identificado, ir a pantalla de identificación
         */
        fun displayLoginScreen()

        /**
         * Primera sesión
         */
        fun displayTutorialScreen()
    }

    /**
     * Declares nothing beyond the base lifecycle methods.
     */
    interface Presenter : BaseContracts.Presenter {
    }

}
