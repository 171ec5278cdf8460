/*
 * Saves a worker to the server on a background thread and then copies the server's version into
 * the local ZaldafenStore. A worker with no id is created; any other worker is updated. saveWorker
 * starts a SaveNoteTask. Its doInBackground makes the create or update API call with the stored
 * token, and its onPostExecute, on the main thread, parses the "worker" object from the response.
 * If that object is missing, it takes the error message from the response's error_code array. The
 * listener set when the task completes gets the result; a no-op DummyListener is used until
 * setSaveListener is called.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.repository.SaveWorkerContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.parser.WorkerParser;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveWorkerRepository implements SaveWorkerContract {

    private static final String TAG = "NOTES";
    private ZaldafenStore mStore;
    /**
     * The do-nothing default means callbacks need no null check. A null passed to setSaveListener
     * would make them throw.
     */
    private SaveWorkerRepositoryListener mSaveListener = new DummyListener();
    private Context context;


    public SaveWorkerRepository(Context context) {
        this.context = context;
        mStore = ZaldafenStore.client(context);
    }

    @Override
    public void setSaveListener(SaveWorkerRepositoryListener listener) {
        mSaveListener = listener;
    }

    @Override
    public void saveWorker(ArrayList il_images, Worker product) {
        saveWorker(product);
    }

    @Override
    public void saveWorker(Worker product) {
        // Each save needs its own task because an AsyncTask runs only once.
        new SaveNoteTask(product).execute();
    }

    private 
    class SaveNoteTask extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Written in doInBackground on failure and read in onPostExecute when the result is null.
         */
        private String errorMessage = "";
        private Worker mNote;

        public SaveNoteTask(Worker note) {
            mNote = note;
        }

        /**
         * A null or empty id marks a worker the server does not know yet.
         */
        private boolean isCreating() {
            return mNote.id == null || mNote.id.isEmpty();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // Both exception types turn into a null result with the fetch error message.
            if (isCreating()) {
                try {
                    return ZaldafenApi.client()
                            .setToken(com.zaldafen.Util.getToken(context))
                            .createWorker(mNote);
                } catch (JSONException e2) {
                    Log.e(TAG, "Error saving note", e2);
                    errorMessage = context.getString(R.string.error_fetching_data);
                    return null;
                } catch (IZaldafenApi.ApiException ex) {
                    Log.e(TAG, "Error saving note", ex);
                    errorMessage = context.getString(R.string.error_fetching_data);
                    return null;
                }
            } else {
                // The update call is caught only for ApiException, so it does not declare
                // JSONException.
                try {
                    return ZaldafenApi.client()
                            .setToken(com.zaldafen.Util.getToken(context))
                            .saveWorker(mNote);
                } catch (IZaldafenApi.ApiException ex) {
                    Log.e(TAG, "Error saving note", ex);
                    errorMessage = context.getString(R.string.error_fetching_data);
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // isCreating is checked again on mNote to pick the create or update error callback.
            if (json == null) {
                if (isCreating()) {
                    mSaveListener.onCreateWorkerError(errorMessage);
                } else {
                    mSaveListener.onUpdateWorkerError(errorMessage);
                }
                return;
            }
            if (isCreating()) {
                Log.e("eeee",new Gson().toJson(json));
                try {
                    // JSONException from a missing "worker" key leads to the error_code fallback.
                    // A null parse result sends no callback.
                    if (WorkerParser.parse(json.getJSONObject("worker")) != null) {
                        Worker note = WorkerParser.parse(json.getJSONObject("worker"));
                        // The parsed worker is added to the local store for the current user
                        // before success is reported.
                        mStore.addWorker(note, mStore.getCurrentUserId(), true);
                        mSaveListener.onCreateWorkerSuccess(note);
                    }
                } catch (JSONException jsonEx) {
                    try {
                        // error_code is read as text and parsed as a JSON array, and its first
                        // element is the message, e.g. {"error_code": ["Email taken"]} gives
                        // "Email taken".
                        mSaveListener.onCreateWorkerError(new JSONArray(json.getString("error_code")).get(0).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Used when error_code is missing, is not an array, or has no elements.
                        mSaveListener.onCreateWorkerError(context.getString(R.string.error_fetching_data));
                    }
                }
            } else {
                try {
                    if (WorkerParser.parse(json.getJSONObject("worker")) != null) {
                        Worker note = WorkerParser.parse(json.getJSONObject("worker"));
                        // Replaces the existing local worker record instead of adding one.
                        mStore.updateWorker(note, mStore.getCurrentUserId());
                        mSaveListener.onUpdateWorkerSuccess(note);
                    }
                } catch (JSONException jsonEx) {
                    try {
                        mSaveListener.onUpdateWorkerError(new JSONArray(json.getString("error_code")).get(0).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mSaveListener.onUpdateWorkerError(context.getString(R.string.error_fetching_data));
                    }
                }
            }
        }

    }

    /**
     * Null-object listener with empty callbacks, used until setSaveListener replaces it.
     */
    class DummyListener implements SaveWorkerRepositoryListener {

        @Override
        public void onCreateWorkerSuccess(Worker product) {

        }

        @Override
        public void onCreateWorkerError(String errorMessage) {

        }

        @Override
        public void onUpdateWorkerSuccess(Worker Product) {

        }

        @Override
        public void onUpdateWorkerError(String errorMessage) {

        }


    }
}
