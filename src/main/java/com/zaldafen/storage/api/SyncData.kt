/*
 * Refreshes locally stored data from the server in one pass, which runs whenever the task is
 * scheduled: products, origin points, chemicals, enclosures and then stocks. Most steps are
 * fire-and-forget: the Rx chains run on the io scheduler and deliver to the main thread, and the
 * listeners and observers ignore what they receive. Stocks are fetched synchronously on the
 * calling thread and written into mStore for the current user. Enclosure crop results fill a
 * product list held on MainActivity and a size on EnclosureListPresenter, which this task shares
 * with them.
 */
package com.zaldafen.storage.api

import android.content.Context

import com.zaldafen.R
import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.interactors.DejectionInteractorContract
import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.model.Chemical
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Product
import com.zaldafen.domain.repository.FetchActivitiesContract
import com.zaldafen.domain.repository.FetchChemicalsContract
import com.zaldafen.domain.repository.FetchEnclosuresContract
import com.zaldafen.domain.repository.FetchProductsContract
import com.zaldafen.interfaces.ShowActivities
import com.zaldafen.storage.interactors.DejectionInteractor
import com.zaldafen.storage.repositories.FetchActivitiesRepository
import com.zaldafen.storage.repositories.FetchChemicalsRepository
import com.zaldafen.storage.repositories.FetchEnclosuresRepository
import com.zaldafen.storage.repositories.FetchProductsRepository
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.fields.EnclosureListPresenter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.Locale
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

/**
 * mStore and context are shared by every repository and interactor built below, so all of them
 * read and write the same user's store.
 */
class SyncData constructor(var mStore: ZaldafenStore, var context: Context) : TimerTask(),
    ShowActivities {

    // Interactor and repositories used while syncing
    var mInteractor: DejectionInteractorContract = DejectionInteractor(context)
    /**
     * Kept as a field so each updateEnclosures call reuses this repository and replaces its
     * listener rather than building a new one.
     */
    private val mFetchEnclosuresRepository: FetchEnclosuresContract =
        FetchEnclosuresRepository(context)
    var mFetchChemicalsRepository: FetchChemicalsContract =
        FetchChemicalsRepository(context)
    /**
     * Receives this task as its ShowActivities callback, so its results arrive at
     * onAppendActivities and onShowActivities.
     */
    private val mFetchActivitiesRepository: FetchActivitiesContract =
        FetchActivitiesRepository(context, this)

    /**
     * Products, origin points, chemicals and enclosures are only started here and finish later on
     * other threads; only the stock step blocks, so run returns after the stock save and not after
     * the other fetches.
     */
    override fun run() {

        // Update product list
        updateProducts()

        // Update Dejection Points
        fetchRemoteDejections()

        /********************************************************************************************
         *
         *  Update chemicals and enclosures
         *
         *******************************************************************************************/
        // Update chemicals
        mFetchChemicalsRepository.setListener(object : FetchChemicalsContract.Listener {
            override fun onFetchChemicalsSuccess(chemicals: List<Chemical>) {
                // nothing to do
            }

            override fun onFetchChemicalsComplete() {
                // nothing to do
            }

            override fun onFetchChemicalsError(message: String) {
                // nothing to do
            }
        })
        // The listener is set just before the fetch so that the callbacks from this run reach the
        // no-op listener above.
        mFetchChemicalsRepository.fetchChemicals(false)
        updateEnclosures()

        /********************************************************************************************
         *
         *  Update stocks
         *
         *******************************************************************************************/
        // Fetch remote
        val response: FetchStocksResponsee = fetchStocks()

        // Save the response
        response.stock?.plans?.let {
            // Each plan is saved for the current user with the flag true; for example, three plans
            // lead to three saveStock calls. When stock or plans is null, as can happen for an
            // error response, nothing is saved and errorMessage is not examined.
            for (i in it.indices) {
                mStore.saveStock(response.stock?.plans!![i], mStore.currentUserId, true)
            }
        }
    }

    /**
     * Chooses an incremental fetch from the interactor's last synced date, or a full fetch when no
     * date is stored. The safe calls mean nothing is subscribed when the interactor returns no
     * Observable, and errors from both branches are swallowed.
     */
    private fun fetchRemoteDejections() {
        val date = mInteractor.getLastSyncedDate()
        if (date != null) {
            mInteractor.fetchOriginPoints(date)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                        // Nothing to do
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Nothing to do
                    }

                    override fun onNext(aBoolean: Boolean) {
                        // Not using this response
                    }

                    override fun onError(e: Throwable) {
                    }

                })
        } else {
            mInteractor.fetchAllOriginPoints()?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                        // Nothing to do
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Nothing to do
                    }

                    override fun onNext(aBoolean: Boolean) {
                        // Not using this response
                    }

                    override fun onError(e: Throwable) {
                    }
                })
        }
    }

    /**
     * A new repository is built on every call, and fetchProducts(true) runs with a listener that
     * discards every result.
     */
    fun updateProducts() {
        val mFetchProductsRepository: FetchProductsContract = FetchProductsRepository(context)
        mFetchProductsRepository.setListener(object : FetchProductsContract.Listener {
            override fun onFetchProductsSuccess(products: List<Product>) {
                // nothing to do
            }

            override fun onFetchProductsComplete() {
                // nothing to do
            }

            override fun onFetchProductsError(message: String) {
                // nothing to do
            }
        })
        mFetchProductsRepository.fetchProducts(true)
    }

    /**
     * The listener is replaced on every call, but the fetch only starts when the store holds no
     * enclosures for the current user, so with cached enclosures this call only sets the listener.
     */
    fun updateEnclosures() {
        mFetchEnclosuresRepository.setEnclosureListener(object :
            FetchEnclosuresContract.EnclosureListener {
            override fun onFetchEnclosuresStarted(remoteFetch: Boolean) {
                // nothing to do
            }

            override fun onFetchEnclosuresSuccess(
                list: List<Enclosure>,
                complete: Boolean
            ) {
                // nothing to do
            }

            override fun onFetchEnclosuresComplete() {
                // nothing to do
            }

            override fun onFetchEnclosuresError(message: String) {
                // nothing to do
            }

            // Replaces MainActivity.tempProductList with a new list and fills it with the products
            // of plantings still in place. A planting counts as in place when its removedAt is
            // empty or the text "null" in any letter case. For example, two plantings with
            // removedAt "" and "null" holding 2 and 1 products give a list of 3, while a planting
            // with any other removedAt value is skipped. Duplicates are kept, so a product in two
            // plantings appears twice.
            override fun onFetchCropsComplete(list: List<CropsResponse.EnclosureState>) {
                /********************************************************************************************
                 *
                 *  Collect the products of the plantings that have not been removed
                 *
                 *******************************************************************************************/

                MainActivity.tempProductList = ArrayList()
                for (i in list.indices) {
                    if (list[i].plantings != null) {
                        for (j in list[i].plantings!!.indices) {
                            // removedAt must not be null at this point; a null value throws before
                            // the comparison.
                            if (!list[i].plantings!![j].removedAt!!.isEmpty()
                                && !list[i].plantings!![j].removedAt.equals(
                                    "null",
                                    true
                                )
                            ) {
                                continue
                            }
                            if (list[i].plantings!![j].products != null) {
                                for (k in list[i].plantings!![j].products!!.indices) {
                                    MainActivity.tempProductList.add(list[i].plantings!![j].products!![k].product)
                                }
                            }
                        }
                    }
                }
                // The size counts duplicate entries as well, so it can exceed the number of
                // distinct products.
                EnclosureListPresenter.tempCropFilterSize = MainActivity.tempProductList.size
            }
        })

        if (mStore.getCountEnclosures(mStore.currentUserId) <= 0) {
            mFetchEnclosuresRepository.fetchEnclosures(true)
        }
    }

    /**
     * Updates the interval between the repository's last and first synced dates when a last date
     * exists, and otherwise fetches the whole history.
     */
    private fun updateActivityList() {
        val beforeDate: Date? = mFetchActivitiesRepository.lastSyncedDate
        val afterDate = mFetchActivitiesRepository.firstSyncedDate
        if (beforeDate != null) {
            // update interval
            mFetchActivitiesRepository.updateActivities(beforeDate, afterDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                        // nothing to do
                    }

                    override fun onSubscribe(d: Disposable) {
                        // nothing to do
                    }

                    override fun onNext(aBoolean: Boolean) {
                        // nothing to do
                    }

                    override fun onError(e: Throwable) {
                        context.getString(R.string.error_fetching_data)
                    }
                })
        } else {
            // no history of activities. Fetch all of them
            mFetchActivitiesRepository.fullyUpdateActivities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                        // nothing to do
                    }

                    override fun onSubscribe(d: Disposable) {
                        // nothing to do
                    }

                    override fun onNext(aBoolean: Boolean) {
                        // nothing to do
                    }

                    override fun onError(e: Throwable) {
                        // nothing to do
                    }
                })
        }
    }

    /**
     * The createdAt of the stock returned by getLastStockCreated for the current user; null when
     * the store has none, which makes fetchStocks send an empty value.
     */
    val lastSyncedDate: Date? get() = mStore.getLastStockCreated(mStore.currentUserId)?.createdAt

    val authorizationToken: String?
        get() {
            val sharedPreferences =
                context.getSharedPreferences("shpre", Context.MODE_PRIVATE)
            // The token comes from the private "shpre" preferences under "token", and a missing
            // key yields the empty default.
            return sharedPreferences.getString("token", "")
        }

    /**
     * Sends the last synced time as whole epoch seconds: a createdAt of 1700000000500 ms becomes
     * "1700000000". API and JSON failures are turned into a response that carries only
     * errorMessage; any other exception propagates out of run.
     */
    private fun fetchStocks(): FetchStocksResponsee {
        return try {
            val date = System.currentTimeMillis() / 1000
            val lastSyncedDate = lastSyncedDate
            val data: JSONObject
            data = if (lastSyncedDate != null) {
                ZaldafenApi.client().setLocale(Locale.getDefault().language)
                    .setToken(authorizationToken!!)
                    .fetchStocks("" + lastSyncedDate.time / 1000)
            } else {
                ZaldafenApi.client().setLocale(Locale.getDefault().language)
                    .setToken(authorizationToken!!)
                    .fetchStocks("")
            }
            // Building the response from the JSON may throw JSONException, which the catch below
            // handles like an API error.
            FetchStocksResponsee(data)
        } catch (e: IZaldafenApi.ApiException) {
            FetchStocksResponsee().apply { errorMessage = e.message }
        } catch (e: JSONException) {
            FetchStocksResponsee().apply { errorMessage = e.message }
        }
    }

    /**
     * Activity callbacks from mFetchActivitiesRepository are accepted and dropped, because this
     * task keeps no activity state.
     */
    override fun onAppendActivities(activities: List<AActivity>) {
        // nothing to do
    }

    override fun onShowActivities(activities: List<AActivity>) {
        // nothing to do
    }


}
