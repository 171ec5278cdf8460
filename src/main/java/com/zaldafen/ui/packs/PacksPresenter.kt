/*
 * Fetches packs from a PacksRepository and passes each emitted list to the view's showPacks. The
 * fragment creates it with its view and context. onStart triggers the first fetch, and filterPacks
 * handles later changes from the menu checkboxes. Among the Observer callbacks, only onNext does
 * anything, and the lifecycle hooks have no body.
 */
package com.zaldafen.ui.packs

import android.content.Context

import com.zaldafen.data.repository.PacksRepository
import com.zaldafen.domain.model.Pack

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PacksPresenter(val view: PacksContracts.View, context: Context) : PacksContracts.Presenter {
    private var packsRepository: PacksRepository

    init {
        packsRepository = PacksRepository(context)
    }

    override fun cancelTasks() {

    }

    override fun onMapReady() {

    }

    override fun onStart() {
        // The first load asks for packed and collected packs and leaves stored ones out.
        fetchPacks(true, true, false)
    }

    override fun onPause() {

    }

    override fun onResume() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    /**
     * Each emitted list fully replaces the markers, because showPacks clears the map before
     * drawing.
     */
    override fun fetchPacks(packed: Boolean, collected: Boolean, stored: Boolean) {
        packsRepository.fetchPacks(packed, collected, stored)
                .subscribe(object : Observer<List<Pack>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(packs: List<Pack>) {
                        view.showPacks(packs)
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * This works the same way as fetchPacks but goes through the repository's filterPacks. The
     * fragment calls it with the checked states of its three menu items.
     */
    override fun filterPacks(packed: Boolean, collected: Boolean, stored: Boolean) {
        packsRepository.filterPacks(packed, collected, stored)
                .subscribe(object: Observer<List<Pack>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(packs: List<Pack>) {
                        view.showPacks(packs)
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }
}
