/*
 * Pairs an assessors' home view, which gets the logged user and farmers and opens activities, with
 * a presenter handling refresh and farmer choice.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.User

interface AssessorsHomeContracts {

    interface View : BaseContracts.View {

        fun onUserLogin(user: User?)

        fun displayFarmers(farmers: List<User>)

        fun displayActivitiesScreen()
    }


    interface Presenter : BaseContracts.Presenter {

        fun onRefresh()

        fun onSelectFarmer(farmer: User)

    }

}
