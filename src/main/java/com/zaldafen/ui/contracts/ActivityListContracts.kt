/*
 * Pairs the activity list view and presenter. The presenter loads activities and tasks page by
 * page, syncs, saves explotation and crop colours, and filters. The view either replaces a list
 * through its display methods or extends it through its append methods, and it fills the activity,
 * crop and explotation filter panels.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.response.UserDetailsResponse
import com.zaldafen.storage.api.CropsResponse
import org.json.JSONObject

interface ActivityListContracts {

    interface View : BaseContracts.View {

        fun displayActivities(activities: List<AActivity>)

        fun displayActivitiesTemp(activities: List<AActivity>)

        fun appendActivities(activities: List<AActivity>)

        fun displayTasks(tasks: List<AActivity>)

        fun appendTasks(tasks: List<AActivity>)

        fun populateActivitiesFilterView(activitiesList: List<AActivity>?)

        fun populateCropsFilterView(cropsList: List<CropsResponse.Product__1>?)

        fun populateExplotationsFilterView(explotationsList: List<Explotation>?)

        fun showActivityDetail(activity: AActivity)

        fun onUserDetails(userDetails: UserDetailsResponse)

        fun displayActivitiesFiltered(activities: List<AActivity>?)

        fun filterData(dateFromMillis: Long?, dateToMillis: Long?, mCurrentPageActivities: Int, mCurrentPageTasks: Int, list: ArrayList<AActivity>, explotationsChecked: List<Explotation>)

    }

    interface Presenter : BaseContracts.Presenter {

        /**
         * Declared as a Unit property, so reading it yields no value. Loaded details can only
         * reach the view through a callback such as onUserDetails.
         */
        val userDetails: Unit

        fun fetchActivities(refresh: Boolean)

        fun fetchNextPageActivities()

        fun fetchTasks(refresh: Boolean)

        fun fetchNextPageTasks()

        fun syncActivity(activityId: String, form: JSONObject)

        fun sync()

        fun fetchExplotations()

        fun saveExplotationColor(id: String, fillColor: String, strokeColor: String)

        fun saveCropColor(activityTypeId: String, crop_id: String, target_product_id: String, colorSelected: String)

        /**
         * The date bounds are nullable here, so either end of the range may be left open.
         * filterPlannedList, by contrast, takes both bounds as non-null milliseconds.
         */
        fun filterActivitiesList(
                dateFromMillis: Long?,
                dateToMillis: Long?,
                mExplotationChecked: List<Explotation>,
                mActivitiesChecked: List<String?>,
                mCropsChecked: List<String?>,
                mUseSigpacChecked: List<Enclosure>)

        fun onRefreshList()

        /**
         * Takes three separate period flags and a completed flag along with the date range. The
         * contract does not stop more than one period flag from being true.
         */
        fun filterPlannedList(dateFromMillis: Long, dateToMillis: Long, mExplotationChecked: List<Explotation>, mActivitiesChecked: List<String>, dailyRadio: Boolean, weeklyRadio: Boolean, monthlyRadio: Boolean, completedChecked: Boolean)

    }

}
