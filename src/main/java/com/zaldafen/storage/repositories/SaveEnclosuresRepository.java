/*
 * Posts a new enclosure to the remote API and stores the created enclosure locally for the current
 * user. saveEnclosure builds a JSON body with the enclosure's fields nested under "enclosure". A
 * SaveEnclosureTask then passes itself to BaseRepository's startTask before running and to
 * finishTask when done. cancelTasks delegates to cancelPendingTasks, and a cancelled task makes no
 * listener calls. Results reach the listener only as a create success or a create error.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.repository.SaveEnclosuresContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.parser.EnclosureListParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveEnclosuresRepository extends BaseRepository implements SaveEnclosuresContract {

    protected static final String TAG = "APP/SaveEnclosures";
    private Listener mListener;

    public SaveEnclosuresRepository(Context context) {
        super(context);
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void saveEnclosure(Enclosure enclosure, String explotationId) {
        try {
            JSONObject payload = getJsonEntity(enclosure, explotationId);
            if (payload != null) {
                new SaveEnclosureTask(payload).execute();
            }
        } catch (JSONException e) {
            // A JSON failure while building the body reports a fixed English message, not a string
            // resource.
            Log.e(TAG, "Unable to save enclosure", e);
            mListener.onCreateEnclosureError("Unable to create enclosure.");
        }
    }

    private JSONObject getJsonEntity(Enclosure enclosure, String explotationId) throws JSONException {
        JSONObject payload = new JSONObject();

        JSONObject enclosureJson = new JSONObject();
        enclosureJson.put("name", enclosure.name);
        enclosureJson.put("parcel", enclosure.parcel);
        enclosureJson.put("polygon", enclosure.polygon);
        enclosureJson.put("zone", enclosure.zone);
        enclosureJson.put("aggregate", enclosure.aggregate);
        enclosureJson.put("town_code", enclosure.town_code);
        enclosureJson.put("province_code", enclosure.province_code);
        enclosureJson.put("enclosure", enclosure.enclosure);
        // In org.json, put with a null value removes the key, so null fields are left out of the
        // body. For example, an explotationId of "7" gives {"enclosure":{…,"explotation_id":"7"}}.
        if (explotationId != null) enclosureJson.put("explotation_id", explotationId);
        payload.put("enclosure", enclosureJson);

        return payload;
    }

    @Override
    public void cancelTasks() {
        cancelPendingTasks();
    }

    private class SaveEnclosureTask extends AsyncTask<String, Integer, JSONObject> {
        private JSONObject payload;
        private String errorMessage = "";

        SaveEnclosureTask(JSONObject payload) {
            this.payload = payload;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the task is handed to
            // BaseRepository before the request starts.
            startTask(this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // The token comes from BaseRepository's getAuthorizationToken, not from Util.
                return ZaldafenApi.client().setToken(getAuthorizationToken()).createEnclosure(payload);
            } catch (IZaldafenApi.ApiException e) {
                errorMessage = context.getString(R.string.error_fetching_data);
                Log.e(TAG, "Error saving enclosure", e);
                return null;
            } catch (JSONException e) {
                errorMessage = context.getString(R.string.error_fetching_data);
                Log.e(TAG, "Error saving enclosure", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            // finishTask runs before the cancel check, so the task is released even when it was
            // cancelled or failed.
            finishTask(this);

            if (isCancelled()) return;

            if (response == null) {
                if (mListener != null) mListener.onCreateEnclosureError(errorMessage);
                return;
            }

            try {
                // The response is parsed twice, and a null parse result makes no callback. If
                // mStore is null, the local save is skipped but the listener is still told.
                if (EnclosureListParser.parse(response) != null) {
                    Enclosure newEnclosure = EnclosureListParser.parse(response);
                    if (mStore != null) mStore.saveEnclosure(newEnclosure, getCurrentUserId());
                    if (mListener != null) mListener.onCreateEnclosureSuccess(newEnclosure);
                }
            } catch (JSONException e) {
                // A parse failure reports general_error, not the stored errorMessage.
                if (mListener != null) mListener.onCreateEnclosureError(context.getString(R.string.general_error));
            }
        }
    }
}
