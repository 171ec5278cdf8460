/*
 * Feeds a transports fetch back to the presenter's view: each emitted list is shown, and progress
 * is hidden on either error or completion, with an error message first on failure.
 */
package com.zaldafen.ui.bales_transport

import com.zaldafen.domain.response.transports.Transport

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An observer for fetching the bales transports asynchronously
 */
class BalesTransportsFetchObserver constructor(private val presenter: BalesTransportsPresenter) :
    Observer<List<Transport?>> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(bales: List<Transport?>) {
        presenter.view.showBales(bales)
    }

    override fun onError(e: Throwable) {
        presenter.view.showDataError()
        presenter.view.hideProgress()
    }

    override fun onComplete() {
        presenter.view.hideProgress()
    }
}
