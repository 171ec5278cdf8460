/*
 * Drives the origin-confirmation screen. setRequest stores a request and refills the view from it.
 * The field setters then write into that same request, and createOrigin submits it through the
 * dejection interactor on an IO thread, with the result delivered on the main thread. On each
 * resume, applicators and vehicles are loaded from their repositories into spinners. The callbacks
 * for origin creation and GPS edit return early once the presenter is destroyed.
 */
package com.zaldafen.ui.dejections.confirmorigin

import android.content.Context

import com.zaldafen.R
import com.zaldafen.data.repository.ApplicatorRepository
import com.zaldafen.data.repository.BreederRepository
import com.zaldafen.data.repository.VehicleRepository
import com.zaldafen.domain.interactors.DejectionInteractorContract
import com.zaldafen.domain.model.Applicator
import com.zaldafen.domain.model.DejectionVehicle
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.domain.requests.CreateOriginPointRequest
import com.zaldafen.storage.interactors.DejectionInteractor
import com.zaldafen.ui.presenter.BasePresenter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ConfirmOriginPresenter(context: Context?, private val view: ConfirmOriginContracts.View) : BasePresenter(context), ConfirmOriginContracts.Presenter {

    private var mRequest: CreateOriginPointRequest? = null
    private val mInteractor: DejectionInteractorContract = DejectionInteractor(context)
    /**
     * The context is forced non-null here, so building the presenter with a null context throws,
     * even though the constructor type allows it.
     */
    private val mApplicatorRepository: ApplicatorRepository = ApplicatorRepository(context!!)
    private val mBreederRepository: BreederRepository = BreederRepository(context!!)
    private val mVehicleRepository: VehicleRepository = VehicleRepository(context!!)
    private fun fetchApplicators() {
        // No schedulers are applied, so the list arrives on whatever thread the repository's
        // observable uses. Errors are dropped and the spinner is left as it was.
        mApplicatorRepository.fetchApplicators(false)
                .subscribe(object : Observer<List<Applicator>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(applicatorList: List<Applicator>) {
                        view.fillApplicatorSpinner(applicatorList)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })

    }

    override fun getApplicatorName(applicator_id: Int): String {
        // The Int id is widened to Long and looked up directly on the caller's thread. A missing
        // applicator falls back to the empty string.
        val applicator = mApplicatorRepository.getApplicator(applicator_id.toLong())
        return applicator?.name ?: ""
    }

    override fun editGpsDejection(originPoint: OriginPoint?, id: String?) {
        // Both arguments are forced non-null and the id is parsed with toInt. A null origin, a
        // null id or an id such as "12a" throws before anything is subscribed, while "12" is sent
        // as 12.
        mInteractor.editGpsDejection(originPoint!!, id!!.toInt())?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<Boolean> {
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(aBoolean: Boolean) {
                        if (isDestroyed) {
                            return
                        }
                        // Any emitted value, true or false, closes the screen with this success
                        // text.
                        view.showMessageAndDismiss("GPS Dejection updated successfully", 0)
                    }

                    override fun onError(e: Throwable) {
                        if (isDestroyed) {
                            return
                        }
                        // The shown text comes from the error_deleting_origin_point resource, and
                        // the Throwable itself is not displayed.
                        val errorMsg = context.getString(R.string.error_deleting_origin_point)
                        view.showErrorMessage(errorMsg)
                    }
                })
    }

    override fun getRequest(): CreateOriginPointRequest? {
        return mRequest
    }

    override fun setRequest(request: CreateOriginPointRequest?) {
        mRequest = request
        // A null request is stored without touching the view. After that, every setter and
        // createOrigin throws on its !! access.
        if (request != null) view.restoreViewFromRequest(request)
    }

    override fun createOrigin() {
        // Throws if setRequest has not supplied a request; if the interactor returns null, nothing
        // is subscribed and loading is never stopped.
        mInteractor.createOriginPoint(mRequest!!)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<OriginPoint> {
                    override fun onComplete() {
                        if (isDestroyed) return
                        // stopLoading also runs in onNext, so a normal success calls it twice;
                        // this call covers a stream that completes without emitting.
                        view.stopLoading()
                    }

                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(origin: OriginPoint) {
                        if (isDestroyed) return
                        view.stopLoading()

                        // An origin carrying errors still arrives through onNext. The screen is
                        // then closed with its darp_error_text instead of moving on to the
                        // destination step.
                        if (!origin.hasErrors()) {
                            view.displayAddDestinationScreen(origin)
                        } else {
                            view.showMessageAndDismiss(origin.darp_error_text, 0)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (isDestroyed) return
                        view.stopLoading()
                        // The exception's localized message is shown as is, and it may be null for
                        // exceptions created without a message.
                        val message = e.localizedMessage
                        view.showErrorMessage(message)
                    }
                })
    }

    override fun setApplicator(applicatorId: Int) {
        // Overwrites the applicator on the stored request, which must have been set first.
        mRequest!!.applicator_id = applicatorId
    }

    override fun setRegistrationNumber(registrationNumber: String?) {
        // A null registration number is ignored and the request keeps its previous value, unlike
        // the numeric setters, which throw on null.
        if (registrationNumber != null) {
            mRequest!!.registration_number = registrationNumber
        }
    }

    override fun setWeight(weight: String?) {
        // Parsed with toFloat, so "12.5" becomes 12.5f, while an empty or non-numeric string
        // throws NumberFormatException. setVolume, setN, setP and setK follow the same rule.
        mRequest!!.weight = weight!!.toFloat()
    }

    override fun setVolume(volume: String?) {
        mRequest!!.volume = volume!!.toFloat()
    }

    override fun setN(n: String?) {
        mRequest!!.n = n!!.toFloat()
    }

    override fun setP(p: String?) {
        mRequest!!.p = p!!.toFloat()
    }

    override fun setK(k: String?) {
        mRequest!!.k = k!!.toFloat()
    }

    override fun onResume() {
        super.onResume()
        // Fetched on every resume, so the applicator and vehicle spinners are refilled each time
        // the screen returns (with an applicator just added).
        fetchApplicators()
        // As with the applicator fetch, no schedulers or destroy check are used and errors are
        // ignored, so a failure leaves the vehicle spinner as it was.
        mVehicleRepository.fetchVehicles(false).subscribe(object : Observer<List<DejectionVehicle>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(vehicles: List<DejectionVehicle>) {
                view.fillVehicleSpinner(vehicles)
            }

            override fun onError(e: Throwable) {}

            override fun onComplete() {}
        })
    }
}
