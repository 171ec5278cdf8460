/*
 * Base contracts that every view and presenter contract here extends. Views expose closing,
 * loading, analytics tracking and messages, while presenters expose lifecycle hooks plus
 * cancelTasks.
 */
package com.zaldafen.ui.contracts

/**
 * Base component contracts (push screen & controller)
 */
interface BaseContracts {

    // VIEW

    interface View {

        /**
         * Depende del contenedor
         */
        fun dismiss()

        // loading

        fun startLoading()

        fun stopLoading()

        // analytics

        fun trackScreen(screenName: String)

        fun trackAction(action: String)

        fun trackAction(action: String, label: String)

        /**
         * The value is nullable, so an action with a label can be tracked without a number.
         */
        fun trackAction(action: String, label: String, value: Long?)

        // messages

        fun showErrorMessage(text: String)

        fun showInfoMessage(text: String)

        fun showMessageAndDismiss(text: String, delay: Int)
    }


    // CONTROLLER

    interface Presenter {

        // Lifecycle

        fun onStart()

        /**
         * The add-breeder fragment forwards its own onStop and onDestroy to these two hooks.
         */
        fun onStop()

        fun onDestroy()

        fun onResume()

        fun onPause()

        fun cancelTasks()

    }
}
