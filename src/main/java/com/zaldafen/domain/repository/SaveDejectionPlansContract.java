/*
 * Declares saving dejection plans: one overload takes an id and an Integer, the other a
 * FetchStocksResponse.Plan with a list of user strings. Create success delivers a Plan, while
 * update success delivers an Explotation.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Explotation;
import com.zaldafen.storage.api.FetchStocksResponse;

import java.util.ArrayList;

public interface SaveDejectionPlansContract {

    interface SaveExplotationsRepositoryListener {
        void onCreateExplotationSuccess(FetchStocksResponse.Plan Plan);
        void onCreateExplotationError(String s);
        void onUpdateExplotationSuccess(Explotation explotation);
        void onUpdateExplotationError(String s);
    }

    void setSaveListener(SaveExplotationsRepositoryListener listener);
    void saveExplotation(String id, Integer integer);
    void saveExplotation(FetchStocksResponse.Plan explotation, ArrayList<String> actuals_users);
}
