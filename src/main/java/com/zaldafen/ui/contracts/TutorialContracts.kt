/*
 * Pairs a paged tutorial view, which shows an array of page models, with a presenter told of page
 * changes and dismissal.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.ui.models.TutorialPageViewModel

interface TutorialContracts {

    interface View : BaseContracts.View {

        fun displayTutorial(pages: Array<TutorialPageViewModel>)

    }

    interface Presenter : BaseContracts.Presenter {

        fun onDismiss()

        fun onPageChanged(currentPosition: Int)

    }

}
