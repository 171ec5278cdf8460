/*
 * Declares a listener-based fetch contract for seeds, reporting a Seed list, an error string or
 * completion to the Listener set by setListener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Seed;

import java.util.List;

public interface FetchSeedsContract {

    interface Listener {
        void onFetchSeedsComplete();
        void onFetchSeedsSuccess(List<Seed> seeds);
        void onFetchSeedsError(String wsError);
    }

    void setListener(Listener listener);

    void fetchSeeds(boolean async);
}
