/*
 * Sends a new fertilizer to the API on a background AsyncTask, then parses the JSON reply into a
 * Fertilizer. It stores that record for the current user and reports it to the listener. A failed
 * request or an unparsable reply is reported through onCreateFertilizerError with a localized
 * message.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Fertilizer;
import com.zaldafen.domain.repository.CreateFertilizerContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.parser.FertilizerParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFertilizerRepository extends BaseRepository implements CreateFertilizerContract {

    protected static final String TAG = "APP/FERTILIZER";
    private CreateFertilizerListener mListener;

    public CreateFertilizerRepository(Context context) {
        super(context);
    }

    @Override
    public void setListener(CreateFertilizerListener listener) {
        mListener = listener;
    }

    @Override
    public void createFertilizer(JSONObject fertilizer) {
        // A null payload returns without starting a task or calling the listener.
        if (fertilizer == null) {
            return;
        }
        new CreateFertilizerTask(fertilizer).execute();
    }

    private class CreateFertilizerTask extends AsyncTask<String, Integer, JSONObject> {

        private JSONObject payload;
        private String errorMessage = "";

        CreateFertilizerTask(JSONObject application) {
            payload = application;
        }

        /**
         * Runs off the main thread; an ApiException leaves output null and sets errorMessage for
         * onPostExecute.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject output = null;
            try {
                output = ZaldafenApi.client()
                        .setToken(Util.getToken(context))
                        .createFertilizer(payload);
            } catch (IZaldafenApi.ApiException ex) {
                Log.e(TAG, "Error creating fertilizer", ex);
                errorMessage = context.getString(R.string.error_fetching_data);
            }
            return output;
        }

        /**
         * Runs on the main thread. A null response means the request failed, and mListener must be
         * set because it is not null-checked on the error paths.
         */
        protected void onPostExecute(JSONObject response) {
            if (response == null) {
                mListener.onCreateFertilizerError(errorMessage);
                return;
            }

            try {
                Fertilizer fertilizerRecord = FertilizerParser.parse(response);
                // The record is stored with true in the slot where CreateProductRepository passes
                // its isSaved flag, since it came back from the server.
                if (mStore != null) mStore.addFertilizer(fertilizerRecord, mStore.getCurrentUserId(), true);
                if (mListener != null) mListener.onCreateFertilizerSuccess(fertilizerRecord);
            } catch (JSONException ex) {
                mListener.onCreateFertilizerError(context.getString(R.string.general_error));
            }
        }
    }
}
