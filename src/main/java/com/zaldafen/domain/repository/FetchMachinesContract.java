/*
 * Declares a listener-based fetch contract for machines; besides success, error and completion,
 * the Listener receives a started callback that carries a refresh flag.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Machine;

import java.util.List;

public interface FetchMachinesContract {

    interface Listener {
        void onFetchMachinesComplete();
        void onFetchMachinesStarted(boolean refresh);
        void onFetchMachinesSuccess(List<Machine> machines);
        void onFetchMachinesError(String wsError);
    }

    void setListener(Listener listener);

    void fetchMachines(boolean refresh);
}
