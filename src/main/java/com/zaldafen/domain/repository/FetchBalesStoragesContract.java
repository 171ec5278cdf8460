/*
 * Declares a listener-based contract for fetching bales storage records, reporting a
 * BalesStorageModel list, an error string or completion to the listener given to setFetchListener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.BalesStorageModel;

import java.util.List;

public interface FetchBalesStoragesContract {
    interface FetchBalesStoragesListener {
        void onFetchBalesStoragesComplete();
        void onFetchBalesStoragesSuccess(List<BalesStorageModel> balesStorages);
        void onFetchBalesStoragesError(String wsError);
    }

    void setFetchListener(FetchBalesStoragesListener listener);

    void fetchBalesStorages(boolean async);
}
