/*
 * Declares a listener-based contract that fetches farmers and reports them to the Listener as User
 * records, an error string or completion.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.User;

import java.util.List;

public interface FetchFarmersContract {

    interface Listener {
        void onFetchFarmersComplete();
        void onFetchFarmersSuccess(List<User> personal);
        void onFetchFarmersError(String wsError);
    }

    void setListener(Listener listener);

    void fetchFarmers(boolean async);
}
