/*
 * Declares login, session and tutorial-flag operations for a User. authenticate reports through
 * the Listener, which keeps invalid credentials apart from other login errors; the other methods
 * take no listener and return their values directly.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.User;

public interface UserLoginContract {

    interface Listener {
        void onLoginSuccess(User user);
        void onInvalidCredentialsError(String error);
        void onLoginError(String error);
    }

    void authenticate(String userName, String password);

    User getLoggedUser();

    boolean isUserLogged();

    void logUser(User loggedUser);

    void setListener(UserLoginContract.Listener listener);

    void saveUser(User user);

    void setTutorialAsViewed(boolean tut);

    boolean shouldDisplayTutorial();
}
