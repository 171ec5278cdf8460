/*
 * Loads the explotation list for a view and keeps its loading state in step. Each fetch builds a
 * new FetchExplotationsRepository, attaches a listener that passes the results, errors and
 * completion to the view, shows the loader and then starts the fetch; onResume does this with
 * force set to false. Every callback first checks the inherited isDestroyed flag, so a late result
 * never reaches a destroyed view.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.repository.FetchExplotationsContract;
import com.zaldafen.storage.repositories.FetchExplotationsRepository;
import com.zaldafen.ui.contracts.ExplotationListContracts;

import java.util.List;

public class ExplotationsListPresenter extends BasePresenter implements ExplotationListContracts.Presenter {

    private FetchExplotationsContract mFetchExplotationsRepository;
    private ExplotationListContracts.View view;

    public ExplotationsListPresenter(Context context, ExplotationListContracts.View view) {
        super(context);
        this.view = view;
    }

    @Override
    public void onResume() {
        fetchExplotations(false);
    }

    /**
     * Fetch the explotations through the repository.
     * @param force passed on to the repository's fetch.
     */
    @Override
    public void fetchExplotations(boolean force) {
        // A new repository is made on every call, so a repeated fetch replaces the previous
        // instance held in this field, along with its listener.
        mFetchExplotationsRepository = new FetchExplotationsRepository(getContext());
        mFetchExplotationsRepository.setListener(new FetchExplotationsContract.Listener() {
            @Override
            public void onFetchExplotationsSuccess(List<Explotation> explotations) {
                if (isDestroyed) {
                    return;
                }
                // Success only hands over the list; the loader is stopped by the completion or
                // error callback.
                view.displayExplotations(explotations);
            }

            @Override
            public void onFetchExplotationsError(String errorMessage) {
                if (isDestroyed) {
                    return;
                }
                view.stopLoading();
                view.showErrorMessage(errorMessage);
            }

            @Override
            public void onFetchExplotationsComplete() {
                if (isDestroyed) {
                    return;
                }
                view.stopLoading();
            }
        });

        // The loader is shown before the fetch starts, so a callback that fires during the call
        // can still stop it afterwards.
        this.view.startLoading();
        mFetchExplotationsRepository.fetchExplotations(force);
    }
}
