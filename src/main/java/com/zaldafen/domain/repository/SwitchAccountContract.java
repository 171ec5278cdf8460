/*
 * Declares switching to another User account, with the Listener receiving a User on success or an
 * error string.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.User;

public interface SwitchAccountContract {

    interface Listener {
        void onSwitchAccountSuccess(User user);
        void onSwitchAccountError(String error);
    }

    void setListener(Listener listener);

    void switchAccount(User user);
}
