package com.zaldafen.ui.presenter;

import android.util.Log;

import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.UserLoginContract;
import com.zaldafen.storage.repositories.UserLoginRepository;
import com.zaldafen.ui.activities.LaunchActivity;
import com.zaldafen.ui.contracts.LaunchContracts;

/**
 * Designed to be a "gatekeeper" for the launch of the application.
 * Performs the logic required to decide which screen to be launched first.
 */
public class LaunchPresenter extends BasePresenter
        implements LaunchContracts.Presenter {

    /**
     * Picks the first screen: home when a user is logged in, otherwise the tutorial or the login
     * screen.
     */
    private LaunchContracts.View view;
    private UserLoginContract mUserLoginRepository;

    public LaunchPresenter(LaunchActivity view) {
        super(view);
        this.view = view;
    }

    @Override
    public void onResume() {
        // The repository is recreated on every resume so the login state is read fresh each time
        // the launch screen comes back.
        mUserLoginRepository = new UserLoginRepository(context);

        // Should we directly display the home screen?
        if (shouldDisplayHomeScreen()) {
            Log.d(TAG, "should display home screen");
            // The logged user is read only on this branch, where isUserLogged returned true.
            User user = mUserLoginRepository.getLoggedUser();

            this.view.displayHomeScreen(user);

            // The user has never logged into the application or aldready logged out
        } else {
            Log.w(TAG, "User not logged in!");

            // Should the first time screen be launched
            if (shouldDisplayTutorial()) {
                this.view.displayTutorialScreen();
            }
            else {
                this.view.displayLoginScreen();
            }
        }
    }


    /**
     * Do we have the user logged in already?
     */
    private boolean shouldDisplayHomeScreen() {
        return mUserLoginRepository.isUserLogged();
    }

    private boolean shouldDisplayTutorial() {
        return mUserLoginRepository.shouldDisplayTutorial();
    }

    /**
     * Always the negation of shouldDisplayHomeScreen.
     */
    private boolean shouldDisplayLoginScreen() {
        return !mUserLoginRepository.isUserLogged();
    }
}
