/*
 * Defines fetching one activity by id, reporting the AActivity or an error message, plus a
 * separate completion callback; cancelTasks stops pending fetch work.
 */
package com.zaldafen.domain.repository

import com.zaldafen.domain.model.AActivity

interface FetchActivityDetailContract {
    interface Listener {
        fun onFetchActivityDetailSuccess(activity: AActivity)
        fun onFetchActivityDetailError(message: String)
        fun onFetchActivityDetailComplete()
    }

    fun setListener(listener: Listener)
    fun fetchActivityDetail(activityId: String)
    fun cancelTasks()
}
