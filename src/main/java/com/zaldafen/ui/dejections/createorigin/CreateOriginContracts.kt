package com.zaldafen.ui.dejections.createorigin

import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.requests.CreateOriginPointRequest
import com.zaldafen.ui.contracts.BaseContracts
import java.util.Date

/**
 * The view renders what the presenter decides; the presenter never touches the map or dialogs
 * directly, it calls back through the view.
 */
interface CreateOriginContracts {
    /**
     * View interface to create an origin, this handles the interaction with
     * the map.
     */
    interface View : BaseContracts.View {
        /**Confirms a given location to create an origin**/
        fun confirmOrigin(originRequest: CreateOriginPointRequest?)

        /**Centers the map at the newly specified location**/
        fun centerMapAtCoordinates(latitude: Float,
                                    longitude: Float,
                                    precision: Float,
                                    date: Date?)

        /**Dismisses this view**/
        override fun dismiss()

        /**Notifies the user that he has no known entities added**/
        fun noEntitiesFounded()

        /**Displays an alert dialog where the user is prompted to choose an entity**/
        fun showEntityList(entities: List<Entity>?)

        /** Displays a screen to complete the live stock info for a farm that belongs to a given entity **/
        fun showCompleteLiveStockFarm(id: Long)
    }

    /**
     * Latitude and longitude come from the last updateLocation call; createOrigin() starts the
     * entity lookup that ends in noEntitiesFounded or showEntityList.
     */
    interface Presenter: BaseContracts.Presenter {
        //Getters
        /**Returns the required latitude to create an origin**/
        fun getLatitude(): Float

        /**Returns the required longitude to create an origin**/
        fun getLongitude(): Float

        /**Updates the current location**/
        fun updateLocation(latitude: Float,
                                longitude: Float,
                                precision: Float)

        /** Notify the presenter when the map is ready **/
        fun onMapReady()

        /** Searches for entities **/
        fun searchEntities()

        /**Creates a new origin**/
        fun createOrigin()

        /** Notifies the presenter to create an origin for an entity **/
        fun createOrigin(entity: Entity)
    }
}
