/*
 * Declares a listener-based fetch contract for Worker records, reporting a list, an error string
 * or completion to the listener registered through setFetchListener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Worker;

import java.util.List;

public interface FetchPersonalContract {
    interface FetchPersonalListener {
        void onFetchPersonalsComplete();
        void onFetchPersonalsSuccess(List<Worker> personals);
        void onFetchPersonalsError(String wsError);
    }

    void setFetchListener(FetchPersonalListener listener);

    void fetchPersonals(boolean async);
}
