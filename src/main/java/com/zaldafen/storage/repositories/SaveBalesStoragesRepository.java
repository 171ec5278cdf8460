/*
 * Saves a bales storage record to the remote API on a background thread and reports the outcome
 * through a listener. The field values are packed into a BalesStorageModel, and a SaveNoteTask
 * sends it as a create when the model has no id or as an update otherwise. A successful create is
 * also added to the local ZaldafenStore before the listener is told; an update only reaches the
 * listener. The listener starts as a no-op, so a save started before setSaveListener reports into
 * nothing.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.BalesStorageModel;
import com.zaldafen.domain.repository.SaveBalesStorageContract;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.parser.BalesStorageParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveBalesStoragesRepository implements SaveBalesStorageContract {

    private static final String TAG = "NOTES";
    private Context context;
    /**
     * The no-op default matters because every callback in SaveNoteTask calls mSaveListener without
     * a null check.
     */
    private SaveBalesStorageRepositoryListener mSaveListener = new DummyListener();
    private ZaldafenStore mStore;

    public SaveBalesStoragesRepository(Context context) {
        this.context = context;
        this.mStore = ZaldafenStore.client(context);
    }

    @Override
    public void setSaveListener(SaveBalesStorageRepositoryListener listener) {
        this.mSaveListener = listener;
    }

    @Override
    public void saveBalesStorage(String name, String radius, String capacity, String notes, String latitude, String longitude) {
        // Radius, capacity and coordinates stay strings and are copied into the model as given,
        // with no parsing or validation.
        BalesStorageModel balesStorageModel = new BalesStorageModel();
        balesStorageModel.name = name;
        balesStorageModel.radius = radius;
        balesStorageModel.capacity = capacity;
        balesStorageModel.notes = notes;
        balesStorageModel.latitude = latitude;
        balesStorageModel.longitude = longitude;
        saveBalesStorage(balesStorageModel);
    }

    @Override
    public void saveBalesStorage(BalesStorageModel balesStorageModel) {
        // Each call starts its own task. AsyncTask runs doInBackground off the main thread and
        // onPostExecute back on it, so listener callbacks arrive on the main thread.
        new SaveNoteTask(balesStorageModel).execute();
    }


    private class SaveNoteTask extends AsyncTask<String, Integer, JSONObject> {
        private BalesStorageModel mNote;
        /**
         * Set only when an API call throws. If the call returns null without throwing, the error
         * callback receives this empty string.
         */
        private String errorMessage = "";

        public SaveNoteTask(BalesStorageModel note) {
            mNote = note;
        }

        /**
         * A null or empty id means a new record: id "" creates, while id "12" updates.
         * onPostExecute uses the same test to pick its callbacks.
         */
        private boolean isCreating() {
            return mNote.id == null || mNote.id.isEmpty();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            if (isCreating()) {
                try {
                    // The token is read from the Context when the request is made. The catch lists
                    // differ between the two branches because only the create call is caught for
                    // JSONException.
                    return ZaldafenApi.client()
                            .setToken(Util.getToken(context))
                            .createBalesStorages(mNote);
                } catch (JSONException e) {
                    Log.e(TAG, "Error saving note", e);
                    errorMessage = context.getString(R.string.error_fetching_data);
                } catch (IZaldafenApi.ApiException e) {
                    Log.e(TAG, "Error saving note", e);
                    errorMessage = context.getString(R.string.error_fetching_data);
                }
                return null;
            } else {
                try {
                    return ZaldafenApi.client()
                            .setToken(Util.getToken(context))
                            .saveBalesStorage(mNote);
                } catch (IZaldafenApi.ApiException e) {
                    Log.e(TAG, "Error saving note", e);
                    errorMessage = context.getString(R.string.error_fetching_data);
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            // A null response means the request failed in doInBackground, so the stored
            // errorMessage goes to the create or update error callback.
            if (response == null) {
                if (isCreating()) {
                    mSaveListener.onCreateNoteError(errorMessage);
                } else {
                    mSaveListener.onUpdateNoteError(errorMessage);
                }
                return;
            }

            if (isCreating()) {
                try {
                    // The response is parsed twice, once as a test and once to keep. If parsing
                    // yields null, no callback is made at all.
                    if (BalesStorageParser.parse(response) != null) {
                        BalesStorageModel newNote = BalesStorageParser.parse(response);
                        // Only creates are written to the local store. The record is stored under
                        // the current user before the listener is notified.
                        mStore.addBalesStorage(newNote, mStore.getCurrentUserId(), true);
                        mSaveListener.onCreateNoteSuccess(newNote);
                    }
                } catch (JSONException e) {
                    // A parse failure reports general_error, not the error_fetching_data message
                    // used for failed requests.
                    mSaveListener.onCreateNoteError(context.getString(R.string.general_error));
                }
            } else {
                try {
                    if (BalesStorageParser.parse(response) != null) {
                        BalesStorageModel updatedNote = BalesStorageParser.parse(response);
                        mSaveListener.onUpdateNoteSuccess(updatedNote);
                    }
                } catch (JSONException e) {
                    mSaveListener.onUpdateNoteError(context.getString(R.string.general_error));
                }
            }
        }
    }

    /**
     * Ignores every callback and serves only as the initial mSaveListener.
     */
    class DummyListener implements SaveBalesStorageRepositoryListener {
        @Override
        public void onCreateNoteSuccess(BalesStorageModel note) { }

        @Override
        public void onCreateNoteError(String errorMessage) { }

        @Override
        public void onUpdateNoteSuccess(BalesStorageModel note) { }

        @Override
        public void onUpdateNoteError(String errorMessage) { }
    }
}
