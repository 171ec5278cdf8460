/*
 * Connects the create-entity screen to EntityRepository: it forwards the built request and serves
 * livestock farms for the fragment's spinner and farm-code lookup. When the create call emits a
 * value, it tells the view the entity was created and asks it to close.
 */
package com.zaldafen.ui.dejections.createentity

import android.content.Context

import com.zaldafen.domain.requests.CreateEntityRequest
import com.zaldafen.ui.presenter.BasePresenter

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CreateEntityPresenter (context: Context?, private val view: Contracts.View)
    : BasePresenter(context), Contracts.Presenter {

    // --- Dependencies --------------------------------------------------------------------------

    private val repository = com.zaldafen.data.repository.EntityRepository(context!!)

    // --- Service requests ----------------------------------------------------------------------

    override fun createEntity(request: CreateEntityRequest) {
        repository.createEntity(request).subscribe(object : Observer<Boolean>{
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(t: Boolean) {
                // Any emitted value, true or false, leads to the success toast and dismissal.
                view.onEntityCreated()
                view.dismiss()
            }

            override fun onComplete() {
            }
        })
    }

    override fun getLiveStockFarms() : ArrayList<com.zaldafen.domain.model.LiveStockFarm> {
        return repository.getLiveStockFarms()
    }

    /**
     * The id must be non-null; the fragment passes one parsed from the selected spinner item.
     */
    fun getLiveStockFarm(liveStockFarmId: Long?): com.zaldafen.domain.model.LiveStockFarm? {
        return repository.getLiveStockFarm(liveStockFarmId!!)
    }


}
