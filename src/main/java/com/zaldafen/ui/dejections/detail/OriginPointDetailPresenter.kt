/*
 * Shows one origin point's details and map, and deletes that origin on request. setOrigin has to
 * come first, because onResume, onMapReady and deleteOrigin all read the stored origin. On resume,
 * the origin's applicator and breeder are filled in from the store before the view displays it.
 * Deletion runs on the IO scheduler and reports back on the main thread, and it leaves the view
 * alone once the presenter is destroyed.
 */
package com.zaldafen.ui.dejections.detail

import android.content.Context
import com.zaldafen.R
import com.zaldafen.domain.interactors.DejectionInteractorContract
import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.storage.interactors.DejectionInteractor
import com.zaldafen.ui.presenter.BasePresenter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OriginPointDetailPresenter(
        context: Context?,
        private val view: OriginPointDetailContracts.View):
        BasePresenter(context),
        OriginPointDetailContracts.Presenter {
    private var origin: OriginPoint? = null
    private val interactor : DejectionInteractorContract = DejectionInteractor(context)

    override fun setOrigin(origin: OriginPoint?) {
        this.origin = origin
    }

    override fun onResume() {
        super.onResume()
        origin?.let {
            fetchOriginDetail(it)
        }
    }

    /**
     * Attaches the applicator and breeder looked up by their ids to the passed origin, then
     * displays it. The destination list is shown only when hasDestinations is true.
     */
    private fun fetchOriginDetail(it: OriginPoint) {
        it.applicator = mStore.getApplicator(it.applicator_id)
        it.breeder = mStore.getBreeder(it.breeder_id)
        view.displayOrigin(it)
        view.displayReferenceValues(it)
        if (it.hasDestinations) {
            view.displayDestination(it.destinationPoints)
        }
    }

    override fun onMapReady() {
        view.centerMapAtCoordinates(origin!!.latitude,
                origin!!.longitude)
        // With no destination points, only the origin marker is placed; otherwise the last
        // destination is marked alongside it.
        if (origin!!.destinationPoints.isEmpty()) {
            origin?.let {
                view.addMapMarkers(it, null)
            }
        } else {
            origin?.let {
                view.addMapMarkers(it, it.lastDestination)
            }
        }
    }

    override fun deleteOrigin() {
        interactor.deleteOriginPoint(origin!!.id)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object: Observer<Boolean> {
                    override fun onNext(t: Boolean) {
                        // The result arrives asynchronously, so the view is not touched if the
                        // presenter was destroyed in the meantime.
                        if(isDestroyed) return
                        val message = context.getString(R.string.origin_point_deleted)
                        view.showMessageAndDismiss(message, 0)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        if(isDestroyed) return
                        val message = context.getString(R.string.error_deleting_origin_point)
                        view.showErrorMessage(message)
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun getEntity(entity_id: Long?): Entity {
       // The `!!` turns a null result from the interactor into a NullPointerException instead of
       // returning null.
       return interactor.getEntity(entity_id)!!
    }

    override fun editGpsDejection(id: String?) {

    }
}
