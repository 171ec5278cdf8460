/*
 * Prepares a spraying chooser: on each resume it loads the plague and chemical dropdowns together,
 * and on request it loads purchases or looks up authorized uses. The plague and chemical
 * repositories are kept in fields so cancelTasks can stop them. The base onDestroy calls
 * cancelTasks before marking the presenter destroyed. Callbacks return early after destruction,
 * and onDestroy then clears the view reference.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.domain.model.Chemical;
import com.zaldafen.domain.model.Plague;
import com.zaldafen.domain.model.PurchasesModel;
import com.zaldafen.domain.repository.FetchChemicalsContract;
import com.zaldafen.domain.repository.FetchPlaguesContract;
import com.zaldafen.domain.repository.FetchProductsContract;
import com.zaldafen.storage.repositories.FetchChemicalsRepository;
import com.zaldafen.storage.repositories.FetchPlaguesRepository;
import com.zaldafen.storage.repositories.FetchProductsRepository;
import com.zaldafen.ui.contracts.ChooseSprayingContracts;

import java.util.List;

public class ChooseSprayingPresenter extends BasePresenter implements ChooseSprayingContracts.Presenter {

    private FetchPlaguesContract mFetchPlaguesRepository;

    private FetchChemicalsContract mFetchChemicalsRepository;

    private ChooseSprayingContracts.View view;

    public ChooseSprayingPresenter(Context context, ChooseSprayingContracts.View view) {
        super(context);
        this.view = view;
    }

    @Override
    public void onResume() {
        // Only the chemicals load touches the loading state, so the indicator tracks the chemical
        // list alone.
        fetchPlagues();
        fetchChemicals();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    private void fetchPlagues() {
        mFetchPlaguesRepository = new FetchPlaguesRepository(getContext());
        mFetchPlaguesRepository.setListener(new FetchPlaguesContract.Listener() {
            @Override
            public void onFetchPlaguesSuccess(List<Plague> plagues) {
                if (isDestroyed) {
                    return;
                }

                if (plagues != null) {
                    view.fillDropdownPlagues(plagues);
                }
            }

            @Override
            public void onFetchPlaguesError(String message) {
                if (isDestroyed) {
                    return;
                }

                // Plague errors show a message only; this listener never changes the loading
                // state.
                view.showErrorMessage(message);
            }

            @Override
            public void onFetchPlaguesComplete() {

            }
        });
        mFetchPlaguesRepository.fetchPlagues(false);
    }

    private void fetchChemicals() {
        // Started here and stopped only in onFetchChemicalsComplete; errors show a message and
        // leave the stop to completion.
        view.startLoading();

        mFetchChemicalsRepository = new FetchChemicalsRepository(getContext());
        mFetchChemicalsRepository.setListener(new FetchChemicalsContract.Listener() {
            @Override
            public void onFetchChemicalsSuccess(List<Chemical> chemicals) {
                if (isDestroyed) {
                    return;
                }

                // Unlike the plague list, the result is passed on as received, without a null
                // check.
                view.fillDropdownChemicals(chemicals);
            }

            @Override
            public void onFetchChemicalsError(String message) {
                if (isDestroyed) {
                    return;
                }

                view.showErrorMessage(message);
            }

            @Override
            public void onFetchChemicalsComplete() {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
            }
        });
        mFetchChemicalsRepository.fetchChemicals(false);
    }

    /**
     * Runs from the base onDestroy. The null checks cover a destroy that happens before onResume
     * has created either repository.
     */
    @Override
    public void cancelTasks() {
        super.cancelTasks();

        if (mFetchPlaguesRepository != null) {
            mFetchPlaguesRepository.cancelTasks();
        }

        if (mFetchChemicalsRepository != null) {
            mFetchChemicalsRepository.cancelTasks();
        }
    }

    /**
     * Does not start loading itself; its error and complete callbacks stop it.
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
    public void searchAuthUses(String productId, String city, String day) {
        // Synchronous lookup through the store for the current user id, with the result handed
        // straight to the view.
        view.authUsesList(mStore.getAuthrizedUsesList(mStore.getCurrentUserId(), productId, city, day));
    }

}
