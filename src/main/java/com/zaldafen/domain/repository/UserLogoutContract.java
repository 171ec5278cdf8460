/*
 * Declares logout and assessor logout, with a Listener offering a single completion callback.
 */
package com.zaldafen.domain.repository;

public interface UserLogoutContract {

    interface Listener {
        void onLogoutComplete();
    }

    void setListener(Listener listener);

    void logout();

    void logoutAssessor();
}
