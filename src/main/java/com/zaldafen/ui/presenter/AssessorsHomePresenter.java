/*
 * Drives a screen that lists farmers and lets the user switch into a chosen farmer's account.
 * Resume and refresh both reload the list and differ only in the overlay flag passed to the
 * repository. Selecting a farmer runs the account switch. Each request builds a new repository,
 * attaches a listener and then starts it. Every callback returns early once the presenter is
 * destroyed, so a late reply never reaches the view.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.FetchFarmersContract;
import com.zaldafen.domain.repository.SwitchAccountContract;
import com.zaldafen.storage.repositories.FetchFarmersRepository;
import com.zaldafen.storage.repositories.SwitchAccountRepository;
import com.zaldafen.ui.contracts.AssessorsHomeContracts;

import java.util.List;

public class AssessorsHomePresenter extends BasePresenter implements AssessorsHomeContracts.Presenter {

    private AssessorsHomeContracts.View view;

    private FetchFarmersContract mFetchFarmersRepository;

    private SwitchAccountContract mSwitchAccountRespository;

    public AssessorsHomePresenter(Context context, AssessorsHomeContracts.View view) {
        super(context);

        this.view = view;
    }

    @Override
    public void onResume() {
        fetchFarmers(false);
    }

    @Override
    public void onRefresh() {
        fetchFarmers(true);
    }

    @Override
    public void onSelectFarmer(User farmer) {
        switchAccount(farmer);
    }

    /**
     * Loading starts here and is stopped only by the error or complete callback. The success
     * callback just hands a non-null list to the view, so a null list leaves the current display
     * unchanged.
     */
    private void fetchFarmers(boolean showOverlayLoading) {
        view.startLoading();

        mFetchFarmersRepository = new FetchFarmersRepository(getContext());
        mFetchFarmersRepository.setListener(new FetchFarmersContract.Listener() {
            @Override
            public void onFetchFarmersSuccess(List<User> farmers) {
                if (isDestroyed) {
                    return;
                }

                if (farmers != null) {
                    view.displayFarmers(farmers);
                }

            }

            @Override
            public void onFetchFarmersError(String message) {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
                view.showErrorMessage(message);
            }

            @Override
            public void onFetchFarmersComplete() {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
            }
        });
        mFetchFarmersRepository.fetchFarmers(showOverlayLoading);
    }

    /**
     * Here the listener is attached before loading starts. Loading is then stopped on both success
     * and error.
     */
    private void switchAccount(User user) {
        mSwitchAccountRespository = new SwitchAccountRepository(getContext());
        mSwitchAccountRespository.setListener(new SwitchAccountContract.Listener() {
            @Override
            public void onSwitchAccountSuccess(User farmer) {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();

                // A null farmer skips the login step, but the activities screen is still opened.
                if (farmer != null) {
                    view.onUserLogin(farmer);
                }
                view.displayActivitiesScreen();
            }

            @Override
            public void onSwitchAccountError(String message) {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
            }
        });
        view.startLoading();
        mSwitchAccountRespository.switchAccount(user);
    }

}
