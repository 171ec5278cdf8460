/*
 * Loads the fertilizer list for a chooser screen, can load purchases, and creates a new fertilizer
 * that it then selects in the refreshed list. Each request builds a fresh repository, attaches a
 * listener and starts it, and every callback returns early once the presenter is destroyed.
 * Creating and listing are linked through selectedFertilizer. A successful create stores the new
 * item and reloads the list, and the completion of that reload selects the item, hides the
 * new-product panel and clears the field.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.domain.model.Fertilizer;
import com.zaldafen.domain.model.PurchasesModel;
import com.zaldafen.domain.repository.CreateFertilizerContract;
import com.zaldafen.domain.repository.FetchFertilizersContract;
import com.zaldafen.domain.repository.FetchProductsContract;
import com.zaldafen.storage.repositories.CreateFertilizerRepository;
import com.zaldafen.storage.repositories.FetchFertilizersRepository;
import com.zaldafen.storage.repositories.FetchProductsRepository;
import com.zaldafen.ui.contracts.ChooseFertilizerContracts;

import java.util.List;

import org.json.JSONObject;

public class ChooseFertilizerPresenter extends BasePresenter implements ChooseFertilizerContracts.Presenter {

    private ChooseFertilizerContracts.View view;

    /**
     * Pending selection: set by a successful create, then used and cleared by the next completion
     * of the fertilizer list.
     */
    private Fertilizer selectedFertilizer;

    public ChooseFertilizerPresenter(Context context, ChooseFertilizerContracts.View view) {
        super(context);
        this.view = view;
    }

    @Override
    public void onResume() {
        fetchFertilizers(false);
    }

    /**
     * Does not start loading itself, though its error and complete callbacks both stop it.
     */
    @Override
    public void fetchPurchases(boolean showOverlayLoading) {
        FetchProductsContract contract = new FetchProductsRepository(context);
        contract.setListener(new FetchProductsContract.Listenerr() {

            @Override
            public void onFetchPurchasesSuccess(List<PurchasesModel.Purchase> purchases) {
                if (isDestroyed) {
                    return;
                }

                if (purchases != null) {
                    view.displayPurchases(purchases);
                }
            }

            @Override
            public void onFetchPurchasesError(String message) {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
                view.showErrorMessage(message);
            }

            @Override
            public void onFetchPurchasesComplete() {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
            }

        });
        contract.fetchPurchases(showOverlayLoading);
    }


    @Override
    public void fetchFertilizers(boolean showOverlayLoading) {
        view.startLoading();

        FetchFertilizersContract contract = new FetchFertilizersRepository(context);
        contract.setListener(new FetchFertilizersContract.Listener() {
            @Override
            public void onFetchFertilizersSuccess(List<Fertilizer> fertilizers) {
                if (isDestroyed) {
                    return;
                }

                if (fertilizers != null) {
                    view.displayFertilizers(fertilizers);
                }
            }
            @Override
            public void onFetchFertilizersError(String message) {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
                view.showErrorMessage(message);
            }
            @Override
            public void onFetchFertilizersComplete() {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();

                // Example: createFertilizer succeeds with item F, so fetchFertilizers(false) runs.
                // When it completes, F is selected, the panel is hidden and the field goes back to
                // null, so later reloads select nothing.
                if (selectedFertilizer != null) {
                    view.selectFertilizer(selectedFertilizer);

                    view.hideNewProductPanel();

                    selectedFertilizer = null;
                }
            }
        });
        contract.fetchFertilizers(showOverlayLoading);
    }

    @Override
    public void createFertilizer(JSONObject args) {
        view.startLoading();

        CreateFertilizerContract createFertilizerContract = new CreateFertilizerRepository(context);
        createFertilizerContract.setListener(new CreateFertilizerContract.CreateFertilizerListener() {
            @Override
            public void onCreateFertilizerSuccess(Fertilizer fertilizer) {
                if (isDestroyed) {
                    return;
                }

                // Loading is stopped here and started again at once by fetchFertilizers below.
                view.stopLoading();

                // Must be stored before the reload starts, because the reload's completion
                // callback reads it.
                selectedFertilizer = fertilizer;

                fetchFertilizers(false);
            }

            @Override
            public void onCreateFertilizerError(String message) {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
                view.showErrorMessage(message);
            }

        });
        createFertilizerContract.createFertilizer(args);
    }
}
