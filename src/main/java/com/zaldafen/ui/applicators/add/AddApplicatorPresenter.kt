/*
 * Sends an applicator creation request to the farmers interactor and reports the outcome to the
 * view. createApplicator starts the view's loading indicator, subscribes to the interactor's
 * stream on the IO scheduler and handles results on the main thread. An emitted applicator stops
 * loading and dismisses the view, and an error stops loading and shows its message. Every callback
 * first checks isDestroyed so the view is left alone after the presenter is destroyed.
 */
package com.zaldafen.ui.applicators.add

import android.content.Context

import com.zaldafen.domain.interactors.FarmersInteractorContract
import com.zaldafen.domain.model.Applicator
import com.zaldafen.domain.requests.CreateApplicatorRequest
import com.zaldafen.storage.interactors.FarmersInteractor
import com.zaldafen.ui.presenter.BasePresenter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AddApplicatorPresenter(context: Context?, private val view: AddApplicatorContracts.View) : BasePresenter(context),
    AddApplicatorContracts.Presenter {

    /**
     * The context must be non-null here, or the !! throws during construction.
     */
    private val mInteractor: FarmersInteractorContract = FarmersInteractor(context!!)

    override fun createApplicator(request: CreateApplicatorRequest) {
        view.startLoading()
        mInteractor.createApplicator(request)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<Applicator> {

                override fun onSubscribe(d: Disposable) {}

                // The view is dismissed on the first emitted applicator; onComplete afterwards
                // only stops loading again.
                override fun onNext(t: Applicator) {
                    if(isDestroyed){
                        return
                    }
                    view.stopLoading()
                    view.dismiss()
                }

                override fun onError(e: Throwable) {
                    if(isDestroyed){
                        return
                    }
                    view.stopLoading()
                    view.showErrorMessage(e.localizedMessage)
                }

                override fun onComplete() {
                    if(isDestroyed) return
                    view.stopLoading()
                }

            })
    }
}
