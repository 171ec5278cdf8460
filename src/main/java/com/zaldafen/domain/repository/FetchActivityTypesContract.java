/*
 * Declares a callback-style contract for fetching activity type records, whose success list, error
 * string or completion signal go to the Listener given to setListener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.ActivityTypeRecord;

import java.util.List;

public interface FetchActivityTypesContract {

    interface Listener {
        void onFetchActivityTypesComplete();
        void onFetchActivityTypesSuccess(List<ActivityTypeRecord> activityTypes);
        void onFetchActivityTypesError(String wsError);
    }

    void setListener(Listener listener);

    void fetchActivityTypes(boolean async);
}
