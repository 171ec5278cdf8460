/*
 * Declares a listener-based fetch contract for plagues: results, errors and completion reach the
 * Listener set by setListener, with cancelTasks offered beside fetchPlagues.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Plague;

import java.util.List;

public interface FetchPlaguesContract {

    interface Listener {
        void onFetchPlaguesComplete();
        void onFetchPlaguesSuccess(List<Plague> Plagues);
        void onFetchPlaguesError(String wsError);
    }

    void setListener(Listener listener);

    void fetchPlagues(boolean async);

    void cancelTasks();

}
