/*
 * Saves a new or edited activity through a remote repository and falls back to the local store
 * when the remote save fails. Both public entry points show loading and hand over to doSave, which
 * creates a repository, sets its listener and then issues a create or an update. On success, the
 * view shows a message, tracks the action and dismisses. On error, the payload is written locally
 * under a generated negative id for a new activity, or under the existing id for an edit. The
 * static lists in ActivityListPresenter are then reloaded from the store.
 */
package com.zaldafen.ui.presenter

import android.content.Context
import android.util.Log
import com.zaldafen.R
import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.repository.FetchEnclosuresContract
import com.zaldafen.domain.repository.SaveActivitiesContract
import com.zaldafen.storage.parser.ActivityDetailParser
import com.zaldafen.storage.preferences.ZaldafenPreferences
import com.zaldafen.storage.repositories.FetchEnclosuresRepository
import com.zaldafen.storage.repositories.SaveActivityRepository
import com.zaldafen.ui.contracts.ActivityEditContracts
import org.json.JSONException
import org.json.JSONObject
import java.util.Random

class ActivityEditPresenter(
    context: Context,
    private val view: ActivityEditContracts.View
) : BasePresenter(context),
    ActivityEditContracts.Presenter {

    override fun onResume() {

    }
    override fun createNewActivity(payload: JSONObject, planned: Boolean) {
        view.startLoading()
        // The action text is what trackAction records after a successful remote save.
        doSave(null, payload, planned, "New activity created")
    }

    override fun updateActivity(activityId: String, payload: JSONObject, planned: Boolean) {
        view.startLoading()
        doSave(activityId, payload, planned, "Activity edited")
    }

    /**
     * A new repository is built for every save, so each save has its own listener. A null
     * activityId selects both the remote create call and the generated-id offline path.
     */
    private fun doSave(activityId: String?, payload: JSONObject, planned: Boolean, action: String) {
        // set listener
        mSaveActivityRepository = SaveActivityRepository(context)
        mSaveActivityRepository?.setListener(object : SaveActivitiesContract.Listener {

            override fun onCreateActivitySuccess(activity: AActivity) {
                if (isDestroyed) {
                    return
                }

                view.stopLoading()
                view.showInfoMessage(context.getString(R.string.activity_saved))
                view.trackAction(
                    action,
                    ZaldafenPreferences.getUser(context),
                    activity.activityType.id.toLong())
                view.dismiss()
            }

            override fun onCreateActivityError(errorMsg: String) {
                if (isDestroyed) {
                    return
                }

                view.stopLoading()

                try {
                    // A new activity gets a generated id; an edit is stored locally under its
                    // existing activityId.
                    if (activityId == null) postOfflineActivity(payload, planned)
                    else postOfflineActivity(payload, activityId, planned)
                    // The screen closes only if the offline save did not throw. Otherwise it stays
                    // open and shows the error.
                    view.dismiss()
                } catch (e: JSONException) {
                    Log.e(TAG, "Error saving offline activity", e)
                    view.showErrorMessage("Error saving offline activity")
                }
            }
        })

        // perform call
        if (activityId == null) {
            mSaveActivityRepository?.createActivity(payload)
        } else {
            mSaveActivityRepository?.updateActivity(activityId, payload)
        }
    }

    @Throws(JSONException::class)
    override fun postOfflineActivity(json: JSONObject, planned: Boolean) {

        // get random id number negative
        val random  = Random()
        // Negating positive draws keeps the id at zero or below. For example, 12345 becomes
        // -12345, while -678 and 0 are kept as they are.
        var offlineID = random.nextInt()
        if(offlineID>0){
            offlineID = offlineID*(-1)
        }
        postOfflineActivity(json, offlineID.toString(), planned)
    }

    /**
     * The payload must contain an "activity" object with an integer "activity_type_id".
     * getJSONObject and getInt throw JSONException when either is missing, and that exception
     * reaches the caller.
     */
    @Throws(JSONException::class)
    private fun postOfflineActivity(json: JSONObject, newID: String, planned: Boolean) {

        // save to DB
        val activityJSON = json.getJSONObject("activity")
        val activityDate = ActivityDetailParser().getStartDateFromPostActivity(
            json.toString(), planned)

        // The parsed start date is reused as updated_at, so both fields hold the same value in the
        // saved record.
        activityJSON.put("start_date", activityDate)
        activityJSON.put("id", newID)
        activityJSON.put("updated_at", activityDate)
        // activityJSON is the object nested inside json, so the puts above also change the
        // caller's payload.
        mStore.saveActivity(activityJSON, mStore.currentUserId, false)

        // update activity list
        if(planned) {
            // Planned activities refresh the task list and its Temp copy; all others refresh the
            // activity list. The old list is cleared before its reference is replaced with the
            // store's result.
            ActivityListPresenter.mActivitiesTasksList.clear()
            val a = mStore.getTaskList(mStore.currentUserId)
            ActivityListPresenter.mActivitiesTasksList = a

            // Temp is refilled with the same items instead of being reassigned, so it stays a
            // separate list object from mActivitiesTasksList.
            ActivityListPresenter.mActivitiesTasksListTemp.clear()
            ActivityListPresenter.mActivitiesTasksListTemp.addAll(ActivityListPresenter.mActivitiesTasksList)
        } else {
            ActivityListPresenter.mActivitiesList.clear()
            val a = mStore.getActivityList(mStore.currentUserId)
            ActivityListPresenter.mActivitiesList = a
        }

        // The store write and list refresh happen even after destroy; only the tracking call is
        // skipped.
        if (isDestroyed) {
            return
        }

        view.trackAction(
            "New offline activity created",
            ZaldafenPreferences.getUser(context),
            activityJSON.getInt("activity_type_id").toLong())
    }

    // properties
    private val mFetchCropRepository: FetchEnclosuresContract = FetchEnclosuresRepository(context)
    private var mSaveActivityRepository: SaveActivitiesContract? = null
}
