package com.zaldafen.interfaces

import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Zone

/**
 * Host of the activity screens. Kotlin, because callers name the activity argument.
 */
interface ActivityHolder {

    /**
     * Tells the host whether the shown screen is the activity list.
     */
    fun setActivityFragment(isActivityFragment: Boolean)

    /**
     * Whether the zone was already worked by an activity of the given task.
     */
    fun isAlreadyDone(zone: Zone, taskId: String?): Boolean

    /**
     * The activity goes into the loaded activity list, if one is loaded.
     */
    fun addActivity(activity: AActivity)

    /**
     * Same as passing edited false: the detail opens on top of the shown screen.
     */
    fun showActivityDetail(activity: AActivity)

    /**
     * @param edited true when coming from a saved edit, so the editor is not returned to
     */
    fun showActivityDetail(activity: AActivity, edited: Boolean)

    /**
     * enclosure may be null, as its type allows.
     */
    fun showEnclosureMap(enclosure: Enclosure?)
}
