/*
 * Declares creation and update of activities from JSONObject parameters, with the Listener
 * carrying a created AActivity or an error string.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.AActivity;

import org.json.JSONObject;

public interface SaveActivitiesContract {

    interface Listener {
        void onCreateActivitySuccess(AActivity activity);
        void onCreateActivityError(String wsError);
    }

    void setListener(Listener listener);

    void createActivity(JSONObject params);

    void updateActivity(String id, JSONObject params);
}
