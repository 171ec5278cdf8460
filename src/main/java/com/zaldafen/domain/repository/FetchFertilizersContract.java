/*
 * Declares a listener-based fetch contract for fertilizers, whose results reach the Listener set
 * by setListener as Fertilizer lists, error strings or completion.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Fertilizer;

import java.util.List;

public interface FetchFertilizersContract {

    interface Listener {
        void onFetchFertilizersComplete();
        void onFetchFertilizersSuccess(List<Fertilizer> chemicals);
        void onFetchFertilizersError(String wsError);
    }

    void setListener(Listener listener);

    void fetchFertilizers(boolean async);
}
