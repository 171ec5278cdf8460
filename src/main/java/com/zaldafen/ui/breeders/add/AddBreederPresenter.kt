/*
 * Runs the create-breeder call for the fragment. It starts loading on the view, then subscribes to
 * the farmers interactor's stream on an io thread. Results are observed on the main thread. Each
 * callback returns early once isDestroyed is set, so the view is left untouched after teardown.
 * Otherwise it stops loading and then either closes the view when a breeder arrives or shows the
 * error's localized message.
 */
package com.zaldafen.ui.breeders.add

import android.content.Context
import com.zaldafen.domain.interactors.FarmersInteractorContract
import com.zaldafen.domain.model.Breeder
import com.zaldafen.domain.requests.CreateBreederRequest
import com.zaldafen.storage.interactors.FarmersInteractor
import com.zaldafen.ui.presenter.BasePresenter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AddBreederPresenter(context: Context?, private val view: AddBreederContracts.View) : BasePresenter(context), AddBreederContracts.Presenter {

    private val mInteractor: FarmersInteractorContract

    init {
        // Farmers interactor
        mInteractor = FarmersInteractor(context!!)
    }

    override fun createBreeder(request: CreateBreederRequest) {
        // loading...
        view.startLoading()

        mInteractor.createBreeder(request)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<Breeder> {

                    // The Disposable is not stored, so the request is not cancelled from here. The
                    // isDestroyed checks below only ignore late results.
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(breeder: Breeder) {
                        if (isDestroyed) return
                        // show result
                        view.stopLoading()
                        // ok
                        view.dismiss()
                    }

                    override fun onError(e: Throwable) {
                        if (isDestroyed) return
                        view.stopLoading()
                        // error message
                        view.showErrorMessage(e.localizedMessage)
                    }

                    override fun onComplete() {
                        if (isDestroyed) return
                        // end
                        view.stopLoading()
                    }
                })
    }
}
