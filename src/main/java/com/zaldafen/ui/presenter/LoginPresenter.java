/*
 * Submits login credentials and reacts to the result. onLoginSubmit shows the loader, attaches a
 * listener to UserLoginRepository and starts authentication. On success it persists the user,
 * stores the authentication token, saves the company logo through UserDetailsRepository and sends
 * the view to the home screen. Both failure callbacks instead clear the stored token and report
 * the message.
 */
package com.zaldafen.ui.presenter;

import com.zaldafen.Util;
import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.UserDetailsContract;
import com.zaldafen.domain.repository.UserLoginContract;
import com.zaldafen.storage.repositories.UserDetailsRepository;
import com.zaldafen.storage.repositories.UserLoginRepository;
import com.zaldafen.ui.activities.LoginActivity;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.contracts.LoginContracts;

/**
 * Presenter for the LoginActivity
 */
public class LoginPresenter extends BasePresenter
        implements LoginContracts.Presenter {

    public LoginContracts.View view;
    public UserLoginContract loginRepository;
    public UserDetailsContract userDetailsRepository;

    public LoginPresenter(LoginActivity view) {
        super(view);
        this.view = view;
        loginRepository = new UserLoginRepository(view);
        userDetailsRepository = new UserDetailsRepository(view);
    }

    @Override
    public void onLoginSubmit(String email, String password) {
        view.startLoading();
        // The listener is set before authenticate(), so the result callbacks are in place whenever
        // authentication finishes.
        loginRepository.setListener(new UserLoginContract.Listener() {
            @Override
            public void onLoginSuccess(User user) {
                view.stopLoading();

                // The user is persisted and the token stored before any view callback, so the home
                // screen starts with both in place.
                loginRepository.logUser(user);
                Util.setToken(getContext(), user.authentication_token);
                // The static MainActivity.globalToken is refreshed from the stored token only when
                // it already holds a value; a null global stays null here.
                if (MainActivity.globalToken != null) {
                    MainActivity.globalToken = Util.getToken(getContext());
                }
                checkUserLogo(user);
                view.onLoginSuccess(user);

                view.displayHomeScreen(user);
            }

            @Override
            public void onInvalidCredentialsError(String errorMessage) {
                view.stopLoading();
                // Invalid credentials and other login errors take the same path: the token is
                // cleared, and the same message goes to both showErrorMessage and onLoginError.
                Util.setToken(getContext(), null);
                view.showErrorMessage(errorMessage);
                view.onLoginError(errorMessage);
            }

            @Override
            public void onLoginError(String errorMessage) {
                view.stopLoading();
                Util.setToken(getContext(), null);
                view.showErrorMessage(errorMessage);
                view.onLoginError(errorMessage);
            }
        });
        loginRepository.authenticate(email, password);
    }

    private void checkUserLogo(User user) {
        userDetailsRepository.saveLogo(user.company_logo);
    }

    @Override
    public void onResume() {

    }
}
