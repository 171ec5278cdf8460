/*
 * Looks up entities near the user's location and picks a view call from how many come back. The
 * search runs on the IO scheduler, and its result is delivered on the Android main thread. A
 * single match becomes the current entity and goes straight to destination creation. Several
 * matches are shown as a list, and none triggers the not-found callback. createDestination is the
 * path for an entity the user picks, and it stores that entity the same way.
 */
package com.zaldafen.ui.dejections.destinationtype

import android.content.Context
import com.zaldafen.data.repository.EntityRepository
import com.zaldafen.domain.model.Entity
import com.zaldafen.ui.presenter.BasePresenter
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DestinationTypePresenter(
        context: Context?,
        private val mView: DestinationTypeContracts.View): BasePresenter(context),
        DestinationTypeContracts.Presenter {
    /**
     * The repository is built along with the presenter, so `context!!` throws if the constructor
     * receives a null context.
     */
    private val mInteractor: EntityRepository = EntityRepository(context!!)

    /**
     * Holds the entity most recently chosen, either the lone search match or the one passed to
     * createDestination.
     */
    private var mEntity: Entity? = null

    override fun searchEntities(userLocation: LatLng?) {
        // A null location means no search is started and no view method is called.
        userLocation?.let {
            mInteractor.searchEntities(it.latitude.toFloat(), it.longitude.toFloat())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<List<Entity>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(entities: List<Entity>) {
                            // For example, a list of three entities goes to showEntityList, while
                            // a list of one is stored in mEntity and then sent to
                            // createDestinationRequest.
                            when(entities.size) {
                                0 -> mView.noEntitiesFounded()
                                1 -> {
                                    entities[0]?.let {
                                        mEntity = entities[0]
                                        mEntity?.let {
                                            mView.createDestinationRequest(mEntity!!)
                                        }
                                    }
                                }
                                else -> {
                                    mView.showEntityList(entities)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {}
                    })
        }
    }

    /**
     * The stored entity is replaced and the view is asked for a destination for it.
     */
    override fun createDestination(entity: Entity) {
        mEntity = entity
        entity?.let {
            mView.createDestinationRequest(entity)
        }
    }
}
