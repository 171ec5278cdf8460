/*
 * Presenter for the stock map screen. onResume resets the shared plan list and loads the user's
 * enclosure projection. onMapReady starts a stock fetch. On success, each plan's per-enclosure
 * nitrogen entries are matched by id against the stored enclosure projection, and only the
 * matching enclosures are shown on the map. It also saves new enclosures and loads exploitations,
 * preferring a single result or else the stored last used one. onResume must run before a fetch
 * succeeds, since the matching step clears the list onResume creates.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.domain.repository.FetchExplotationsContract;
import com.zaldafen.domain.repository.FetchStocksContract;
import com.zaldafen.domain.repository.SaveEnclosuresContract;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.repositories.FetchExplotationsRepository;
import com.zaldafen.storage.repositories.FetchStocksRepository;
import com.zaldafen.storage.repositories.SaveEnclosuresRepository;
import com.zaldafen.ui.contracts.StocksMapContract;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class StocksMapPresenter extends BasePresenter implements StocksMapContract.Presenter {


    private StocksMapContract.View view;
    /**
     * These static lists are separate from the fields with the same names in StocksListPresenter,
     * and they are shared by all instances of this class.
     */
    public static List<FetchStocksResponse.Plan> mDejectionPlanList;
    public static List<Enclosure> mEnclosureProjectionList;
    private List<Zone> selectedEnclosures;

    private FetchExplotationsContract mFetchExplotationsRepository;
    private SaveEnclosuresContract mSaveEnclosuresRepository;
    private FetchStocksContract mFetchStocksRepository;

    /**
     * All three repositories are created here, unlike in the list presenter.
     */
    public StocksMapPresenter(StocksMapContract.View view, Context context) {
        super(context);
        this.view = view;
        this.mFetchStocksRepository = new FetchStocksRepository(context);
        this.mSaveEnclosuresRepository = new SaveEnclosuresRepository(context);
        this.mFetchExplotationsRepository = new FetchExplotationsRepository(context);
    }


    @Override
    public void setSelectedEnclosures(List<? extends Zone> selectedEnclosures) {
        // The cast is unchecked and keeps the caller's list object rather than a copy.
        this.selectedEnclosures = (List<Zone>) selectedEnclosures;
    }


    @Override
    public void onResume() {
        // This gives fetchStocks a non-null list to clear; without it, the first successful fetch
        // would fail on clear().
        mDejectionPlanList = new ArrayList<>();
        mEnclosureProjectionList = mStore.getEnclosureProjection(mStore.getCurrentUserId());
    }

    @Override
    public void onMapReady() {
        updateEnclosures();
    }

    @Override
    public void onApiCall() {
        mFetchStocksRepository.fetchStocks(true);
    }

    void updateEnclosures() {
        view.startLoading();

        mFetchStocksRepository.setStockListener(new FetchStocksContract.StockListener() {
            @Override
            public void onFetchStockStarted(boolean showSpinner) {
                if (isDestroyed)
                    return;
                // updateEnclosures has already started loading, so this only repeats it when the
                // repository asks for a spinner.
                if (showSpinner) {
                    view.startLoading();
                }
            }

            @Override
            public void onFetchStockSuccess(List<FetchStocksResponse.Plan> enclosures, boolean isLocal) {
                // As in the list presenter, the delivered list is ignored and the store's list for
                // the current user is used.
                if (mStore.getStockList(mStore.getCurrentUserId()) != null) {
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

    /**
     * This is a triple loop over plans, their nitrogen entries and projection enclosures. Each
     * entry with a non-null enclosure id adds every projection enclosure whose id matches it
     * ignoring case. For example, a plan with entries "e1" and "E2" against projection ids e1, e2
     * and e3 yields [e1, e2]. The result follows plan and entry order, and an enclosure referenced
     * twice is added twice. A null projection gives an empty list. Projection ids must be
     * non-null.
     */
    private void fetchStocks(boolean mCallFetchStock, boolean isLocal, List<FetchStocksResponse.Plan> mStockList) {
        view.startLoading();
        mDejectionPlanList.clear();
        mDejectionPlanList = mStockList;
        List<Enclosure> tempEnclosures = new ArrayList<>();
        List<Enclosure> mEnclosureProjection = mStore.getEnclosureProjection(mStore.getCurrentUserId());
        // The static projection list is refreshed from the store on every call, not only in
        // onResume.
        mEnclosureProjectionList = mEnclosureProjection;
        for (int i = 0; i < mStockList.size(); i++) {
            if (mStockList.get(i).getNitrogenPerEnclosure() != null) {
                for (int j = 0; j < mStockList.get(i).getNitrogenPerEnclosure().size(); j++) {
                    if (mEnclosureProjection != null) {
                        for (int k = 0; k < mEnclosureProjection.size(); k++) {
                            if (mStockList.get(i).getNitrogenPerEnclosure().get(j).getEnclosureId() != null) {
                                if (mEnclosureProjection.get(k).id.equalsIgnoreCase(mStockList.get(i).getNitrogenPerEnclosure().get(j).getEnclosureId())) {
                                    tempEnclosures.add(mEnclosureProjection.get(k));
                                }
                            }
                        }
                    }
                }
            }

        }
        view.displayEnclosures(tempEnclosures);
        view.stopLoading();
    }

    private void centerMap(List<Enclosure> enclosure) {
        // The bounds start as the single point of the first non-null centre and grow with each
        // later one. For example, centres (1, 2) and (3, 0) give south-west (1, 0) and north-east
        // (3, 2). With a null list or no centres, the map is left unmoved.
        LatLngBounds bounds = null;
        if (enclosure != null) {
            for (Enclosure polygon : enclosure) {
                if (polygon.getCenter() != null) {
                    final LatLng centroid = polygon.getCenter();
                    if (bounds == null) {
                        bounds = new LatLngBounds(centroid, centroid);
                    } else {
                        bounds = bounds.including(centroid);
                    }
                }
            }
        }

        if (bounds != null) {
            view.centerMap(bounds);
        }

    }

    @Override
    public void onSaveEnclosure(Enclosure enclosure, String location) {
        saveEnclosure(enclosure, location);
    }

    /**
     * Loading and the waiting message are shown first, and both are hidden on either outcome. The
     * listener is registered before saveEnclosure so it catches the result. On success, the view
     * is told about the created enclosure and redraws the map.
     */
    private void saveEnclosure(Enclosure enclosure, String locationText) {
        view.startLoading();
        view.showWaitingMessage();

        mSaveEnclosuresRepository.setListener(new SaveEnclosuresContract.Listener() {
            @Override
            public void onCreateEnclosureSuccess(Enclosure enclosure) {
                if (isDestroyed)
                    return;

                view.stopLoading();
                view.hideWaitingMessage();
                view.onEnclosureCreated(enclosure);
                view.refreshMap();
                fetchEnclosures(false, false);
            }

            @Override
            public void onCreateEnclosureError(String message) {
                if (isDestroyed)
                    return;

                view.stopLoading();
                view.hideWaitingMessage();
                view.showErrorMessage(message);
            }
        });
        mSaveEnclosuresRepository.saveEnclosure(enclosure, locationText);
    }


    @Override
    public void fetchExplotations(boolean showProgress) {
        // The view always gets the full list. A single non-null exploitation becomes the last used
        // one. Otherwise the store's last used exploitation for the user is applied if it exists.
        // The error and complete callbacks do nothing.
        mFetchExplotationsRepository.setListener(new FetchExplotationsContract.Listener() {
            @Override
            public void onFetchExplotationsSuccess(List<Explotation> explotations) {
                if (isDestroyed)
                    return;

                view.updateExplotations(explotations);
                if (explotations.size() == 1) {
                    Explotation explotation = explotations.get(0);
                    if (explotation != null) {
                        view.setLastExplotationUsed(explotation);
                    }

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

    /**
     * Nothing is applied when the presenter is destroyed or the store has no last used
     * exploitation for the user.
     */
    private void fetchLastExplotation() {
        if (isDestroyed)
            return;

        final int userId = mStore.getCurrentUserId();
        final Explotation lastExploitationUsed = mStore.getLastUsedExplotation(userId);

        if (lastExploitationUsed != null) {
            view.setLastExplotationUsed(lastExploitationUsed);
        }
    }

    @Override
    public void cancelTasks() {
        // The base class cancels first. Null checks guard each repository, though the constructor
        // creates all three.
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
