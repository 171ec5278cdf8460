/*
 * Declares a listener-based fetch contract for workers; the Listener receives a started callback
 * with a refresh flag as well as success, error and completion.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Worker;

import java.util.List;

public interface FetchWorkersContract {

    interface Listener {
        void onFetchWorkersComplete();
        void onFetchWorkersStarted(boolean refresh);
        void onFetchWorkersSuccess(List<Worker> workers);
        void onFetchWorkersError(String wsError);
    }

    void setListener(Listener listener);

    void fetchWorkers(boolean refresh);
}
