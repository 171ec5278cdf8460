/*
 * Presenter for the stock list screen. On resume it asks for an entity fetch when the local
 * livestock-farm list is empty, resets the shared plan list, and starts a stock fetch. When that
 * fetch succeeds, the view gets the current user's stock list read from the store, not the list
 * the callback delivers. sync() runs a dejection sync and repeats the resume steps on success.
 * Deletion registers a one-off listener and then refreshes the view from the store.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.zaldafen.data.local.EntityLocalRepository;
import com.zaldafen.data.repository.EntityRepository;
import com.zaldafen.domain.interactors.DejectionInteractorContract;
import com.zaldafen.domain.interactors.EntityInteractorContract;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.domain.repository.FetchExplotationsContract;
import com.zaldafen.domain.repository.FetchStocksContract;
import com.zaldafen.domain.repository.SaveEnclosuresContract;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.interactors.DejectionInteractor;
import com.zaldafen.storage.repositories.FetchStocksRepository;
import com.zaldafen.ui.contracts.StocksListContract;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class StocksListPresenter extends BasePresenter implements StocksListContract.Presenter {


    private StocksListContract.View view;
    /**
     * Static, so one list per class is shared by every instance and is public to other classes.
     * Building a new presenter replaces it with an empty list.
     */
    public static List<FetchStocksResponse.Plan> mDejectionPlanList;
    public static List<Enclosure> mEnclosureProjectionList;
    private List<Zone> selectedEnclosures;

    private FetchExplotationsContract mFetchExplotationsRepository;
    private SaveEnclosuresContract mSaveEnclosuresRepository;
    private FetchStocksContract mFetchStocksRepository;

    private DejectionInteractorContract mInteractor;
    private EntityInteractorContract entityInteractor;

    /**
     * Only the stock repository, dejection interactor and entity interactor are built here. The
     * exploitation and enclosure-saving repositories stay null, which is why cancelTasks
     * null-checks them.
     */
    public StocksListPresenter(StocksListContract.View view, Context context) {
        super(context);
        this.view = view;
        this.mFetchStocksRepository = new FetchStocksRepository(context);
        mDejectionPlanList = new ArrayList<>();
        mInteractor = new DejectionInteractor(context);
        entityInteractor = new EntityRepository(context);
    }

    @Override
    public void onResume() {
        EntityLocalRepository entityRepo = new EntityLocalRepository(this.mStore);
        // The fetch runs only when the local list exists and is empty. A null list skips it, as
        // does a non-empty one.
        if (entityRepo.getLiveStockFarms() != null && entityRepo.getLiveStockFarms().size() == 0) {
            // Every observer callback is empty, so neither the outcome of this fetch nor an error
            // from it reaches the view.
            entityInteractor.fetchEntities(true)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


        // The list can be null if another class assigned null to the public static field, so it is
        // recreated rather than cleared in that case.
        if (mDejectionPlanList != null)
            mDejectionPlanList.clear();
        else
            mDejectionPlanList = new ArrayList<>();
        Log.e("fertilizerrr", "111");
        fetchStocks();
    }

    @Override
    public void sync() {
        view.startLoading();

        // Loading stops on every sync result. Only a successful sync on a live presenter reloads,
        // by re-running onResume, which rebuilds the plan list and fetches stocks again.
        mInteractor.syncDejections(new DejectionInteractor.OnSyncCallback() {
            @Override
            public void onSyncFinished(Boolean success) {
                view.stopLoading();
                if (success) {
                    if (isDestroyed)
                        return;
                    onResume();
                }
            }
        });
    }

    /**
     * Unlike fetchStocks(), this registers no listener and shows no loading indicator before
     * asking the repository for stocks.
     */
    @Override
    public void onApiCall() {
        mFetchStocksRepository.fetchStocks(true);
    }

    @Override
    public void onDeleteStockApiCall(String stockId) {
        // The listener is set before deleteStock below so that it is in place when the repository
        // reports the result.
        mFetchStocksRepository.setDeleteStockListener(new FetchStocksContract.Listener() {
            @Override
            public void onDeleteFieldSuccess() {
                if (isDestroyed)
                    return;
                view.dismiss();
                // The success callback carries no data, so the refreshed list is whatever the
                // store now holds for the current user.
                view.refreshList(mStore.getStockList(mStore.getCurrentUserId()));


            }

            @Override
            public void onDeleteFieldError(String message) {
                if (isDestroyed)
                    return;

                view.showErrorMessage(message);
            }
        });
        mFetchStocksRepository.deleteStock(stockId);
    }

    /**
     * Neither mCallFetchStock nor isLocal is read. The old list is emptied, and then the static
     * field is pointed at the caller's list object itself. mStockList must be non-null because
     * size() is called on it.
     */
    private void fetchStocks(boolean mCallFetchStock, boolean isLocal, List<FetchStocksResponse.Plan> mStockList) {

        mDejectionPlanList.clear();
        mDejectionPlanList = mStockList;
        Log.e("fertilizerrr", "444-->" + mStockList.size());
        view.displayEnclosures(mStockList);
        view.stopLoading();
    }

    /**
     * Loading starts here and stops in the error or complete callback, or once the store's list
     * has been displayed. If the store returns null on success, nothing is displayed and loading
     * waits for onFetchStockComplete.
     */
    void fetchStocks() {
        view.startLoading();

        mFetchStocksRepository.setStockListener(new FetchStocksContract.StockListener() {
            @Override
            public void onFetchStockStarted(boolean showSpinner) {
                if (isDestroyed)
                    return;
            }

            @Override
            public void onFetchStockSuccess(List<FetchStocksResponse.Plan> mStockList, boolean isLocal) {
                Log.e("fertilizerrr", "222-> " + mStockList);
                // The list passed to this callback is only logged; the store is read three times
                // for the current user's list.
                if (mStore.getStockList(mStore.getCurrentUserId()) != null) {
                    Log.e("fertilizerrr", "3333--> " + mStore.getStockList(mStore.getCurrentUserId()).size());
                    fetchStocks(false, true, mStore.getStockList(mStore.getCurrentUserId()));
                }
            }

            @Override
            public void onFetchStockError(String message) {
                if (isDestroyed)
                    return;

                view.stopLoading();
                view.showErrorMessage(message);
            }

            @Override
            public void onFetchStockComplete() {
                if (isDestroyed)
                    return;

                view.stopLoading();
            }
        });
        mFetchStocksRepository.fetchStocks(false);


    }


    public void fetchExplotations(boolean showProgress) {
        mFetchExplotationsRepository.setListener(new FetchExplotationsContract.Listener() {
            @Override
            public void onFetchExplotationsSuccess(List<Explotation> explotations) {
                if (isDestroyed)
                    return;

                // Exactly one exploitation takes the first branch; zero or several fall through to
                // fetchLastExplotation().
                if (explotations.size() == 1) {
                    Explotation explotation = explotations.get(0);
                } else {
                    fetchLastExplotation();
                }
            }

            @Override
            public void onFetchExplotationsError(String message) {

            }

            @Override
            public void onFetchExplotationsComplete() {

            }
        });
        mFetchExplotationsRepository.fetchExplotations(showProgress);
    }

    private void fetchLastExplotation() {
        if (isDestroyed)
            return;

        // This reads the current user's last used exploitation from the store; nothing is read
        // once the presenter is destroyed.
        final int userId = mStore.getCurrentUserId();
        final Explotation lastExploitationUsed = mStore.getLastUsedExplotation(userId);

    }

    @Override
    public void cancelTasks() {
        // The base class cancels its own work first, then each repository that was actually
        // created.
        super.cancelTasks();

        Log.i(TAG, "Canceling pending tasks");
        if (mFetchStocksRepository != null) {
            mFetchStocksRepository.cancelTasks();
        }

        if (mFetchExplotationsRepository != null) {
            mFetchExplotationsRepository.cancelTasks();
        }
        if (mSaveEnclosuresRepository != null) {
            mSaveEnclosuresRepository.cancelTasks();
        }
    }

    private void fetchEnclosures(boolean showProgress, boolean isLocal) {
    }
}
