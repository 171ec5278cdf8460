package com.zaldafen.ui.dejections.list

import com.zaldafen.domain.model.DejectionVehicle
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.ui.contracts.BaseContracts

/**
 * Contract between the origin list screen and its presenter; the list is paged and filtered by
 * vehicle.
 */
interface OriginListContracts {

    interface View : BaseContracts.View {

        /** Adds the next page to the rows already shown */
        fun appendActivities(points: List<OriginPoint>)

        /** Replaces the rows shown */
        fun displayOriginPoints(points: List<OriginPoint>)

        fun displayEmptyMessage(message: String)

        fun hideEmptyMessage()
    }

    interface Presenter : BaseContracts.Presenter {

        fun refreshList(forceRefresh: Boolean)

        fun fetchOriginPoints(forceRefresh: Boolean)

        fun fetchNextPageOriginPoints()

        /** Uploads what was stored locally and reloads the list */
        fun sync()

        /** Null when the user has no origin */
        fun getLastCreatedOrigin(): OriginPoint?

        /** Null until the vehicles are loaded */
        fun getDejectionVehicles(): List<DejectionVehicle>?

        /** A null registration number shows every vehicle */
        fun setVehicle(registration_number: String?)

        fun getVehicle(): String?
    }
}
