/*
 * Drives the transports screen from BalesTransportRepository: a self-reposting Handler runnable
 * fetches transports now and every ten minutes until cancelTasks clears the handler, and results
 * reach the view through BalesTransportsFetchObserver. Collecting or deleting bales shows
 * progress, reports failures to the view, and on completion schedules a new fetch; filtering runs
 * synchronously through the repository and goes straight to showBales.
 */
package com.zaldafen.ui.bales_transport

import android.content.Context
import android.os.Handler

import com.zaldafen.data.repository.BalesTransportRepository
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.response.CollectedBalesResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BalesTransportsPresenter(
    // initialize View
    val view: BalesTransportsContracts.View,
    context: Context
) : BalesTransportsContracts.Presenter {
    private var balesRepository: BalesTransportRepository

    // handler used to schedule the periodic fetches
    private val handler: Handler

    init {
        balesRepository = BalesTransportRepository(context)
        // Handler() binds to the looper of the constructing thread; the fragment builds this
        // presenter in onStart, on the main thread, so the posted fetch runnable runs there.
        handler = Handler()
    }

    override fun onStart() {
        // while starting View for the first time fetch the bales
        fetchBales()
    }

    /**
     * On success the view first re-applies its current filter, then a fresh fetch is scheduled.
     */
    override fun markCollectedBales(mBalesIdsListTemp: ArrayList<String>?) {
        view.showProgress()
        if (mBalesIdsListTemp != null) {
            balesRepository.collectBales(mBalesIdsListTemp).subscribe(object : Observer<CollectedBalesResponse> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(value: CollectedBalesResponse) {
                }

                override fun onError(e: Throwable) {
                    view.showDataError()
                    view.hideProgress()
                }

                override fun onComplete() {
                    view.hideProgress()
                    // do filtering with the old filters to refresh list
                    view.showBalesByFilter()
                    fetchBales()
                }
            })
        }
    }

    override fun deleteSelectedBales(mBalesIdsListTemp: ArrayList<String>?) {
        view.showProgress()
        if (mBalesIdsListTemp != null) {
            balesRepository.deleteBales(mBalesIdsListTemp).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                }

                override fun onError(e: Throwable) {
                    view.showDataError()
                    view.hideProgress()
                }

                override fun onComplete() {
                    view.hideProgress()
                    // reload the bales
                    fetchBales()
                }
            })
        }
    }

    override fun onPause() {
    }

    override fun onStop() {
        cancelTasks()
    }

    override fun onDestroy() {
    }

    /**
     * Passing null removes every pending runnable and message on this handler, which ends the
     * ten-minute cycle; requests already subscribed still report to the view.
     */
    override fun cancelTasks() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Posting with zero delay runs the first fetch on the next looper turn; run() reposts itself,
     * so a call at t=0 fetches at 0, 10, 20 minutes and so on until cancelTasks.
     */
    override fun fetchBales() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                // fetch the bales transports now and again every 600000ms = 10 minutes
                view.showProgress()
                balesRepository.fetchBalesTransports()
                    .subscribe(BalesTransportsFetchObserver(this@BalesTransportsPresenter))
                handler.postDelayed(this, 600000L)
            }
        }, 0)
    }

    /**
     * A null machines list makes this a no-op; otherwise both timestamps must be non-null, because
     * they are forced with !! before reaching the repository.
     */
    override fun filterBales(
        startTimestamp: Long?,
        endTimestamp: Long?,
        machinesList: ArrayList<Machine>?
    ) {
        if (machinesList != null) {
            val filteredVisitsList = balesRepository.filterBales(
                (startTimestamp)!!,
                (endTimestamp)!!, machinesList
            )
            view.showBales(filteredVisitsList)
        }
    }

    override fun onResume() {
    }

    override fun onMapReady() {
    }
}
