/*
 * Keeps a paged list of a user's origin points for the selected dejection vehicle, reading pages
 * of FETCH_SIZE rows from the local store and pushing them to the view. A reload always goes
 * through the local store first. When forced, or when the cached data is no longer valid, it also
 * pulls from the remote side through the interactor and re-reads the local store on each result.
 * The presenter shares two pieces of state across calls: the page counter, which every local
 * reload resets to 1, and the vehicle filter. The page bound mTotalPagesActivities is set only in
 * onResume, so paging depends on onResume having run.
 */
package com.zaldafen.ui.dejections.list

import android.content.Context

import com.zaldafen.R
import com.zaldafen.data.repository.VehicleRepository
import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.interactors.DejectionInteractorContract
import com.zaldafen.domain.model.DejectionVehicle
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.storage.cache.CacheManager
import com.zaldafen.storage.interactors.DejectionInteractor
import com.zaldafen.storage.preferences.ZaldafenPreferences
import com.zaldafen.ui.presenter.BasePresenter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OriginListPresenter(context: Context, view: OriginListContracts.View) :
    BasePresenter(context),
    OriginListContracts.Presenter {
    /**
     * Filter passed to every getOriginList call, so a change made through setVehicle applies only
     * from the next local read.
     */
    private var vehicle = ZaldafenPreferences.getDejectionVehicle(context)

    private val view: OriginListContracts.View = view
    /**
     * One-based page number that sets the row offset as (page - 1) * FETCH_SIZE, so page 3 starts
     * at offset 50.
     */
    private var mCurrentPageActivities: Int = 1
    /**
     * Starts at 1 so that no further page loads before onResume has counted the rows.
     */
    private var mTotalPagesActivities: Int = 1
    private val FETCH_SIZE: Int = 25
    private val mInteractor: DejectionInteractorContract = DejectionInteractor(context)
    private var mVehicleRepository: VehicleRepository = VehicleRepository(context)

    init {
        mVehicleRepository = VehicleRepository(context)
    }

    override fun refreshList(forceRefresh: Boolean) {
        fetchOriginPoints(forceRefresh)
    }

    /**
     * The page count is computed before refreshList, which resets paging to page 1. With 51 stored
     * points, (51 + 24) / 25 = 3 pages, and the last page holds one row.
     */
    override fun onResume() {
        // Syncs the dejections each time the list is shown
        sync()

        // Rounds up so that a last, partially filled page is also reachable
        mTotalPagesActivities =
            (mStore.getCountOriginPoints(mStore.getCurrentUserId()) + FETCH_SIZE - 1) / FETCH_SIZE

        //Gets list of origin points.
        refreshList(true)

        mVehicleRepository.fetchVehicles(false)
            .subscribe(object : Observer<List<DejectionVehicle>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: List<DejectionVehicle>) {
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    override fun fetchOriginPoints(forceRefresh: Boolean) {
        // In both branches local rows are shown at once; the forced branch additionally starts the
        // loading indicator and a remote fetch that later re-reads the local store.
        if (forceRefresh || !getCacheManager().isValid(CacheManager.Modules.DEJECTIONS)) {
            // Shows the loading indicator
            view.startLoading()
            // displays old values while fetch new ones in the remote data store.
            fetchLocalOriginPoints()

            // fetches the origins from the remote data store.
            fetchRemoteDejections()
        } else {
            // Fetches origin points from the local data store
            fetchLocalOriginPoints()
        }
    }

    /**
     * Always resets to page 1, so any pages appended by fetchNextPageOriginPoints are replaced
     * when this runs after a sync or remote result.
     */
    private fun fetchLocalOriginPoints() {
        mCurrentPageActivities = 1
        val index: Int = (mCurrentPageActivities - 1) * FETCH_SIZE
        val originList =
            mStore.getOriginList(mStore.getCurrentUserId(), FETCH_SIZE, index, vehicle)

        when (originList.isEmpty()) {
            true -> {
                // The empty list is still sent to the view so that rows shown earlier are cleared
                // along with showing the message.
                view.displayEmptyMessage(context.getString(R.string.no_origin_points))
                view.displayOriginPoints(originList)
            }
            else -> {
                view.hideEmptyMessage()
                originList?.let { view.displayOriginPoints(it) }
            }
        }
    }

    override fun fetchNextPageOriginPoints() {
        // With 3 total pages, a call made while on page 3 returns without querying the store.
        if (mCurrentPageActivities >= mTotalPagesActivities) {
            return
        }
        mCurrentPageActivities++
        val index: Int = (mCurrentPageActivities - 1) * FETCH_SIZE
        val originList =
            mStore.getOriginList(mStore.getCurrentUserId(), FETCH_SIZE, index, vehicle)
        // Appends to the rows already shown instead of replacing them.
        originList?.let { view.appendActivities(it) }
    }

    private fun fetchRemoteDejections() {
        // A null date means no earlier sync was recorded, so every origin point is requested;
        // otherwise only changes since that date are requested.
        val lastSyncedDate = mInteractor.getLastSyncedDate()

        if (lastSyncedDate == null) {
            mInteractor.fetchAllOriginPoints()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object
                    : Observer<Boolean> {

                    override fun onNext(test: Boolean) {
                        // Results arrive on the main thread, possibly after the presenter was
                        // destroyed, so the view is not touched then.
                        if (isDestroyed)
                            return

                        // Fetches origin points from local db
                        fetchLocalOriginPoints()

                        // Stop loading
                        view.stopLoading()
                    }

                    // Stops the indicator first, then falls back to whatever is stored locally,
                    // and only then reports the failure.
                    override fun onError(e: Throwable) {
                        // If presenter has been detached, then don't update view
                        if (isDestroyed)
                            return

                        // Stops the loading
                        view.stopLoading()

                        // Display old values from local db
                        fetchLocalOriginPoints()

                        // Show error message
                        if (e is IZaldafenApi.ApiException) {
                            val apiError = e
                            // API errors carry their own localized text; any other throwable gets
                            // the generic unknown-error string.
                            val messageApiError = apiError.getLocalizedMessage(context)
                            view.showErrorMessage(messageApiError)
                        } else {
                            view.showErrorMessage(context.getString(R.string.unknown_error))
                        }
                    }

                    // stopLoading may already have run in onNext; this call covers a stream that
                    // completes without emitting.
                    override fun onComplete() {
                        if (isDestroyed)
                            return

                        view.stopLoading()

                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
        } else {
            // Incremental fetch; its callbacks behave the same as the full-fetch branch above.
            mInteractor.fetchOriginPoints(lastSyncedDate)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object
                    : Observer<Boolean> {

                    override fun onNext(test: Boolean) {
                        if (isDestroyed)
                            return

                        // Fetches origin points from local db
                        fetchLocalOriginPoints()

                        // Stop loading
                        view.stopLoading()
                    }

                    override fun onError(e: Throwable) {
                        // If presenter has been detached, then don't update view
                        if (isDestroyed)
                            return

                        // Stops the loading
                        view.stopLoading()

                        // Display old values from local db
                        fetchLocalOriginPoints()

                        // Show error message
                        if (e is IZaldafenApi.ApiException) {
                            val apiError = e
                            val messageApiError = apiError.getLocalizedMessage(context)
                            view.showErrorMessage(messageApiError)
                        } else {
                            view.showErrorMessage(context.getString(R.string.unknown_error))
                        }
                    }

                    override fun onComplete() {
                        if (isDestroyed)
                            return

                        view.stopLoading()

                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
        }
    }

    override fun sync() {
        // The callback receives a flag; only a true value reloads page 1 locally, and a false
        // value leaves the list as it is.
        mInteractor.syncDejections {
            if (it) {
                if (isDestroyed)
                    return@syncDejections

                // Fetches data from the local data store
                fetchLocalOriginPoints()
            }
        }
    }

    override fun getLastCreatedOrigin(): OriginPoint? {
        // Returns whatever the store holds as the newest origin point for the current user, which
        // may be null.
        return mStore.getLastCreatedOriginPoint(mStore.getCurrentUserId())
    }

    override fun getDejectionVehicles(): List<DejectionVehicle> =
        mVehicleRepository.vehicles()

    override fun setVehicle(registration_number: String?) {
        this.vehicle = registration_number
    }

    override fun getVehicle(): String {
        return vehicle
    }
}
