/*
 * Declares a listener-based fetch contract for chemicals: results, errors and completion reach the
 * Listener set by setListener, and cancelTasks sits beside fetchChemicals.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Chemical;

import java.util.List;

public interface FetchChemicalsContract {

    interface Listener {
        void onFetchChemicalsComplete();
        void onFetchChemicalsSuccess(List<Chemical> chemicals);
        void onFetchChemicalsError(String wsError);
    }

    void setListener(Listener listener);

    void fetchChemicals(boolean refresh);

    void cancelTasks();
}
