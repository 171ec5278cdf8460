package com.zaldafen.ui.dejections.livestockfarm

import android.content.Context
import android.util.Log
import com.zaldafen.data.repository.EntityRepository
import com.zaldafen.domain.interactors.DejectionInteractorContract
import com.zaldafen.domain.model.LiveStockFarm
import com.zaldafen.storage.interactors.DejectionInteractor
import com.zaldafen.ui.presenter.BasePresenter
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter for the live stock farm screen. It loads a stored farm, or a new one for the current
 * user when there is no id, and saves the completed farm locally before syncing the dejections,
 * which uploads it.
 */
class LiveStockFarmPresenter(context: Context?, private val view: LiveStockFarmContracts.View) :
    BasePresenter(context), LiveStockFarmContracts.Presenter {

    /**
     * The context must not be null; a null context throws here when the presenter is built.
     */
    private val repository: EntityRepository = EntityRepository(context!!)
    private val mInteractor: DejectionInteractorContract = DejectionInteractor(context)

    /**
     * The farm is read off the main thread and shown on it; an id with no stored farm also gives a
     * new farm.
     */
    override fun getLiveStockFarm(liveStockFarmId: Long?) {
        Observable.fromCallable {
            liveStockFarmId?.let { repository.getLiveStockFarm(it) }
                ?: LiveStockFarm().apply { user_id = mStore.currentUserId.toLong() }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<LiveStockFarm> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(farm: LiveStockFarm) {
                    // A farm that loads after the screen closed is dropped.
                    if (isDestroyed) return
                    view.showLiveStockFarm(farm)
                }

                override fun onError(e: Throwable) {
                    // On an error the screen is shown nothing.
                    Log.e(TAG, "Error loading live stock farm", e)
                }

                override fun onComplete() {}
            })
    }

    /**
     * A new farm (id 0) gets a negative local id only when it is stored, so its holder, which
     * takes the farm id, is stored again with that id. The sync then sends every unsynced farm;
     * the screen closes once it has answered, so the screen under offers the farm by its server id.
     */
    override fun completeLiveStockFarm(farm: LiveStockFarm) {
        repository.completeLiveStockFarm(farm)
        // holder_id 0 marks a farm that is its own holder; after the first save farm.id holds the
        // new local id, so the holder takes it and the farm is saved a second time.
        if (farm.holder_id == 0L) {
            farm.holder_id = farm.id
            farm.holder?.id = farm.id
            repository.completeLiveStockFarm(farm)
        }
        // The screen closes once the sync answers, whatever its result, unless it was destroyed
        // first.
        mInteractor.syncDejections {
            Log.i(TAG, "Dejections synced after saving a farm: $it")
            if (!isDestroyed) view.dismiss()
        }
    }
}
