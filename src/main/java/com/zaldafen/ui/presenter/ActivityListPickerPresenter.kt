/*
 * Loads the choices a picker offers (enclosures, fields, workers and machines), each through its
 * own repository and listener, and passes results to the view. Every fetch method sets an
 * anonymous listener first and then starts the request. The listeners show loading only when the
 * repository reports a remote fetch, stop it on completion or error, and ignore every callback
 * once the presenter is destroyed. Fields differ: without forceRefresh they are read straight from
 * the local store and displayed, with no listener involved. Enclosures can arrive in several
 * batches that either replace or extend what the view shows.
 */
package com.zaldafen.ui.presenter

import android.content.Context
import android.util.Log
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.model.Worker
import com.zaldafen.domain.repository.FetchEnclosuresContract
import com.zaldafen.domain.repository.FetchMachinesContract
import com.zaldafen.domain.repository.FetchWorkersContract
import com.zaldafen.storage.api.CropsResponse
import com.zaldafen.storage.repositories.FetchEnclosuresRepository
import com.zaldafen.storage.repositories.FetchMachinesRepository
import com.zaldafen.storage.repositories.FetchWorkersRepository
import com.zaldafen.ui.contracts.ActivityListPickerContracts

class ActivityListPickerPresenter(
    context: Context,
    private val view: ActivityListPickerContracts.View
) : BasePresenter(context),
    ActivityListPickerContracts.Presenter {

    /**
     * Each call sets a fresh listener before starting the request, so the callbacks act on this
     * presenter's view.
     */
    override fun fetchEnclosures(forceRefresh: Boolean) {

        // setup listener
        mFetchEnclosuresRepository.setEnclosureListener(object :
            FetchEnclosuresContract.EnclosureListener {

            override fun onFetchEnclosuresStarted(remoteFetch : Boolean) {
                if (isDestroyed) {
                    return
                }

                // A fetch served without going remote shows no spinner. A remote one shows it, and
                // onFetchEnclosuresComplete or onFetchEnclosuresError hides it.
                if(remoteFetch) {
                    view.startLoading()
                }
            }

            override fun onFetchEnclosuresComplete() {
                if (isDestroyed) {
                    return
                }

                view.stopLoading()
            }

            override fun onFetchEnclosuresSuccess(list: List<Enclosure>, complete: Boolean) {
                if (isDestroyed) {
                    return
                }

                // When complete is true, the batch replaces the view's list; when it is false, the
                // batch is appended to what is already shown.
                if(complete){
                    view.displayEnclosures(list)
                } else {
                    view.appendEnclosures(list)
                }

            }

            override fun onFetchEnclosuresError(errorMsg: String) {
                if (isDestroyed) {
                    return
                }

                view.stopLoading()
                view.showErrorMessage(errorMsg)
            }

            // Crop states are not used by this picker, so the callback is left empty.
            override fun onFetchCropsComplete(list: List<CropsResponse.EnclosureState>) {
            }
        })

        Log.e("uuuuuuuuuu","4444444")

        // perform call
        mFetchEnclosuresRepository.fetchEnclosures(forceRefresh)
    }

    /**
     * Uses its own repository instance, separate from the enclosures one, with setFieldListener
     * rather than setEnclosureListener.
     */
    override fun fetchFields(forceRefresh: Boolean) {
        // setup listener
        mFetchFieldsRepository.setFieldListener(object : FetchEnclosuresContract.FieldListener {

            override fun onFetchFieldsStarted(remoteFetch : Boolean) {
                if (isDestroyed) {
                    return
                }

                if(remoteFetch) {
                    view.startLoading()
                }
            }

            override fun onFetchFieldsComplete() {
                if (isDestroyed) {
                    return
                }

                view.stopLoading()
            }

            override fun onFetchFieldsSuccess(list: List<Field>) {
                if (isDestroyed) {
                    return
                }
                // Loading is not stopped here; for a successful fetch, onFetchFieldsComplete does
                // that.
                view.displayFields(list)

            }

            override fun onFetchFieldsError(errorMsg: String) {
                if (isDestroyed) {
                    return
                }

                view.stopLoading()
                view.showErrorMessage(errorMsg)
            }
        })

        // Only forceRefresh goes through the repository and its listener. Otherwise the store's
        // field list for the current user is displayed at once, with no loading indicator.
        if (forceRefresh) {
            // perform call
            mFetchFieldsRepository.fetchFields(forceRefresh)

        } else {
            // fetch local data & send to view
            val fields = mStore.getFieldList(mStore.currentUserId)
            view.displayFields(fields)
        }
    }

    /**
     * forceRefresh is passed through unchanged. Whether the data comes from a remote fetch is
     * reported back through onFetchWorkersStarted.
     */
    override fun fetchWorkers(forceRefresh: Boolean) {

        // setup listener
        mFetchWorkersRepository.setListener(object : FetchWorkersContract.Listener {

            override fun onFetchWorkersStarted(remoteFetch: Boolean) {
                if (isDestroyed) {
                    return
                }

                // Same rule as enclosures: the spinner appears only for a remote fetch.
                if(remoteFetch) {
                    view.startLoading()
                }
            }

            override fun onFetchWorkersComplete() {
                if (isDestroyed) {
                    return
                }

                view.stopLoading()
            }

            override fun onFetchWorkersSuccess(workers: List<Worker>) {
                if (isDestroyed) {
                    return
                }

                view.displayWorkers(workers)
            }

            override fun onFetchWorkersError(errorMsg: String) {
                if (isDestroyed) {
                    return
                }

                view.stopLoading()
                view.showErrorMessage(errorMsg)
            }
        })

        // perform call
        mFetchWorkersRepository.fetchWorkers(forceRefresh)
    }

    /**
     * Follows the workers flow: set the listener, then pass forceRefresh to the repository, which
     * reports a remote fetch through onFetchMachinesStarted.
     */
    override fun fetchMachines(forceRefresh: Boolean) {

        // setup listener
        mFetchMachinesRepository.setListener(object : FetchMachinesContract.Listener {

            override fun onFetchMachinesStarted(remoteFetch : Boolean) {
                if (isDestroyed) {
                    return
                }

                if(remoteFetch) {
                    view.startLoading()
                }
            }

            override fun onFetchMachinesComplete() {
                if (isDestroyed) {
                    return
                }

                view.stopLoading()
            }

            override fun onFetchMachinesSuccess(machines: List<Machine>) {
                if (isDestroyed) {
                    return
                }

                view.displayMachines(machines)
            }

            // Errors both stop loading and show the message, so a failed remote fetch never leaves
            // the spinner running.
            override fun onFetchMachinesError(errorMsg: String) {
                if (isDestroyed) {
                    return
                }

                view.stopLoading()
                view.showErrorMessage(errorMsg)
            }
        })

        // perform call
        mFetchMachinesRepository.fetchMachines(forceRefresh)
    }

    // properties
    private val mFetchEnclosuresRepository: FetchEnclosuresContract = FetchEnclosuresRepository(
        context)
    /**
     * A second FetchEnclosuresRepository kept only for fields, so the field and enclosure fetches
     * each keep their own listener.
     */
    private val mFetchFieldsRepository: FetchEnclosuresContract = FetchEnclosuresRepository(context)
    private val mFetchWorkersRepository: FetchWorkersContract = FetchWorkersRepository(context)
    private val mFetchMachinesRepository: FetchMachinesContract = FetchMachinesRepository(context)
}
