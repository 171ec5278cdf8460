/*
 * Declares a listener-based fetch contract for explotations, reporting a list, an error string or
 * completion to the Listener set by setListener, with cancelTasks alongside.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Explotation;

import java.util.List;

public interface FetchExplotationsContract {

    interface Listener {
        void onFetchExplotationsComplete();
        void onFetchExplotationsSuccess(List<Explotation> explotations);
        void onFetchExplotationsError(String wsError);
    }

    void setListener(Listener listener);

    void fetchExplotations(boolean async);

    void cancelTasks();
}
