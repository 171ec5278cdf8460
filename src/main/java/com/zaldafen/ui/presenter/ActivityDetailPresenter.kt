/*
 * Shows one activity's detail screen. setActivity only stores the activity; each onResume reloads
 * it by id from the local store, displays it, and starts a remote detail fetch when its pictures
 * or documents still need downloading. The fetch listener replaces the held activity with the
 * fetched one and sends its pictures and documents to the view. Callbacks that arrive after the
 * presenter is destroyed are ignored. setActivity must be called before onResume, otherwise
 * onResume does nothing.
 */
package com.zaldafen.ui.presenter

import android.content.Context
import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.repository.FetchActivityDetailContract
import com.zaldafen.domain.repository.FetchEnclosuresContract
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.repositories.FetchActivityDetailRepository
import com.zaldafen.storage.repositories.FetchEnclosuresRepository
import com.zaldafen.ui.contracts.ActivityDetailContracts

class ActivityDetailPresenter(
    context: Context,
    private val view: ActivityDetailContracts.View
) : BasePresenter(context),
    ActivityDetailContracts.Presenter {

    /**
     * Reloading on every resume picks up changes made to the stored activity while the screen was
     * hidden. An activity whose id is null is never reloaded or displayed.
     */
    override fun onResume() {

        // fetch the most up-to-date activity
        activity?.let {
            if (it.id != null) {
                val a = mStore.getActivityDetail(it.id)

                if (a == null) {
                    // When the activity is no longer in the store, the reference is cleared and
                    // nothing is displayed; a later onResume then does nothing.
                    activity = null
                    return
                }

                // set value and display
                activity = a
                view.displayActivity(a)

                // if documents or pictures not fetched
                if (activity?.needsToDownloadDocuments() == true ||
                    activity?.needsToDownloadPictures() == true
                ) {
                    fetchActivityDetail()
                }
            }
        }
    }

    /**
     * Only keeps the reference; the activity is looked up and displayed on the next onResume.
     */
    override fun setActivity(activity: AActivity) {
        this.activity = activity
    }

    override fun fetchCropsApi() {
        mFetchCropRepository.fetchCrops("jh")
    }

    override fun cancelTasks() {
        mFetchActivityDetailRepository?.cancelTasks()
    }

    /**
     * Sets the listener first and then issues the request. onResume calls this only after activity
     * has been set to a store result with a non-null id.
     */
    private fun fetchActivityDetail() {
        // set listener
        mFetchActivityDetailRepository.setListener(object : FetchActivityDetailContract.Listener {

            override fun onFetchActivityDetailSuccess(fetchedActivity: AActivity) {
                if (isDestroyed) {
                    return
                }

                // Replacing the reference means the next onResume looks up the fetched activity's
                // id.
                activity = fetchedActivity
                fetchedActivity?.let {
                    if (it.pictures != null) view.displayPictures(it.pictures)
                    if (it.documents != null) view.displayDocuments(it.documents)
                }
            }

            override fun onFetchActivityDetailError(errorMsg: String) {
                if (isDestroyed) {
                    return
                }

                view.showErrorMessage(errorMsg)
            }

            // This presenter starts no loading indicator for the detail fetch, so completion has
            // nothing to undo.
            override fun onFetchActivityDetailComplete() {
            }
        })

        // perform call
        activity!!.id?.let {
            mFetchActivityDetailRepository.fetchActivityDetail(it)
        }
    }

    // properties
    private val mStore: ZaldafenStore = ZaldafenStore.client(context)
    /**
     * Null until setActivity is called; onResume sets it back to null when the store no longer
     * holds the activity.
     */
    private var activity: AActivity? = null
    private val mFetchCropRepository: FetchEnclosuresContract = FetchEnclosuresRepository(context)
    private val mFetchActivityDetailRepository: FetchActivityDetailContract =
        FetchActivityDetailRepository(context)
}
