/*
 * Drives the bales screen. It fetches bales through the enclosures repository, and marks or
 * deletes selected bales through the bales repository, refetching from timestamp 0 afterwards.
 * Fetch, collect and delete show progress first and hide it on completion or error; collect and
 * delete also report a data error on failure. Filtering reads bales from the bales repository,
 * hands them to the view and counts packed, collected and pending bales. The lifecycle callbacks
 * have empty bodies; only cancelTasks acts, by clearing the handler.
 */
package com.zaldafen.ui.bales

import android.content.Context
import android.os.Handler

import com.zaldafen.data.repository.BalesRepository
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.response.Bale
import com.zaldafen.domain.response.CollectedBalesResponse
import com.zaldafen.storage.repositories.FetchEnclosuresRepository

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BalesPresenter(val view: BalesContracts.View, context: Context) : BalesContracts.Presenter {
    /**
     * The no-argument Handler uses the looper of the thread that builds the presenter; cancelTasks
     * empties its queue.
     */
    private val handler: Handler = Handler()

    private var balesRepository: BalesRepository = BalesRepository(context)
    private var enclosureRepository: FetchEnclosuresRepository = FetchEnclosuresRepository(context)


    override fun onPause() {


    }

    override fun markCollectedBales(mBalesIdsListTemp: ArrayList<String>?) {
        view.showProgress()
        // A collect request starts only for a non-null id list.
        mBalesIdsListTemp?.let {
            balesRepository.collectBales(it)
                .subscribe(object : io.reactivex.Observer<CollectedBalesResponse> {
                    override fun onComplete() {
                        view.hideProgress()
                        // A successful collect triggers a full refetch from timestamp 0 so the
                        // view shows the new state.
                        fetchBales(0)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CollectedBalesResponse) {
                    }

                    override fun onError(e: Throwable) {
                        view.showDataError()
                        view.hideProgress()
                    }

                })
        }

    }

    override fun onStop() {

    }

    override fun deleteSelectedBales(mBalesIdsListTemp: ArrayList<String>?) {
        view.showProgress()
        // A delete request starts only for a non-null id list.
        mBalesIdsListTemp?.let {
            balesRepository.deleteBales(it)
                .subscribe(object : io.reactivex.Observer<Any> {
                    override fun onComplete() {
                        view.hideProgress()
                        // As with collecting, a finished delete refetches everything from
                        // timestamp 0.
                        fetchBales(0)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Any) {
                    }

                    override fun onError(e: Throwable) {
                        view.showDataError()
                        view.hideProgress()
                    }

                })
        }
    }

    override fun onMapReady() {
    }

    override fun onDestroy() {
    }

    override fun cancelTasks() {
        // Passing null removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun fetchBales(startTimestamp: Long) {
        view.showProgress()
        // Each Boolean emission and the final completion tell the view to redraw its filtered
        // bales; the emitted value itself is not read.
        enclosureRepository.fetchRBales(startTimestamp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onComplete() {
                    view.hideProgress()
                    view.showBalesByFilter()
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Boolean) {
                    view.showBalesByFilter()
                }

                override fun onError(e: Throwable) {
                    view.hideProgress()
                }

            })
    }

    override fun filterBales(startTimestamp: Long?, endTimestamp: Long?, machinesList: ArrayList<Machine>) {
        // Both timestamps must be non-null or the !! throws. The counts are computed only when the
        // repository returns a non-null list.
        val list = balesRepository.filterBales(startTimestamp!!, endTimestamp!!, machinesList)
        //calculate bales number
        view.showBales(list)
        list?.let { calculateBalesCount(it) }
    }

    /**
     * Counts in one pass, and the counts overlap: pending means packed but not yet collected. For
     * example, bales (packed, collected), (packed, not collected) and (not packed, collected) give
     * packed 2, collected 2, pending 1.
     */
    private fun calculateBalesCount(balesList: List<Bale>) {
        var packedCount = 0
        var collectedCount = 0
        var pendingCount = 0

        for (mBaleModel in balesList) {
            if (mBaleModel.packed) {
                packedCount++
            }
            if (mBaleModel.collected) {
                collectedCount++
            }
            if (mBaleModel.packed && !mBaleModel.collected) {
                pendingCount++
            }
        }
        view.showBalesCount(packedCount, collectedCount, pendingCount)
    }

    override fun onStart() {

    }

    override fun onResume() {

    }
}
