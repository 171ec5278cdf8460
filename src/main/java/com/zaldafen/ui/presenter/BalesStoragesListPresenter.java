/*
 * Loads the bales storage list for a screen and shows it, reloading on every resume without the
 * overlay flag. fetchBalesStorages creates a new repository, wires a listener, starts the view's
 * loading state and then starts the request. Each callback returns early once the presenter is
 * destroyed, so a late reply never reaches the view.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.domain.model.BalesStorageModel;
import com.zaldafen.domain.repository.FetchBalesStoragesContract;
import com.zaldafen.storage.repositories.FetchBalesStoragesRepository;
import com.zaldafen.ui.contracts.BalesStorageListContracts;

import java.util.List;

public class BalesStoragesListPresenter extends BasePresenter implements BalesStorageListContracts.Presenter {

    private FetchBalesStoragesContract mFetchNotesRepository;

    private BalesStorageListContracts.View view;

    public BalesStoragesListPresenter(Context context, BalesStorageListContracts.View view) {
        super(context);

        this.view = view;
    }

    @Override
    public void onResume() {
        fetchBalesStorages(false);
    }

    @Override
    public void fetchBalesStorages(boolean showOverlayLoading) {
        mFetchNotesRepository = new FetchBalesStoragesRepository(getContext());
        mFetchNotesRepository.setFetchListener(new FetchBalesStoragesContract.FetchBalesStoragesListener() {
            @Override
            public void onFetchBalesStoragesSuccess(List<BalesStorageModel> balesStorageModels) {
                if (isDestroyed) {
                    return;
                }

                // A null list is ignored, and loading is stopped by the error or complete callback
                // rather than here.
                if (balesStorageModels != null) {
                    view.displayBalesStorages(balesStorageModels);
                }
            }

            @Override
            public void onFetchBalesStoragesError(String message) {
                if (isDestroyed) {
                    return;
                }
                view.stopLoading();
                view.showErrorMessage(message);
            }

            @Override
            public void onFetchBalesStoragesComplete() {
                if (isDestroyed) {
                    return;
                }
                view.stopLoading();
            }
        });
        // Loading starts before the request so that a stop from any callback always comes after
        // it.
        view.startLoading();
        mFetchNotesRepository.fetchBalesStorages(showOverlayLoading);
    }

}
